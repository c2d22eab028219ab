/*
 * Collects a new user's nickname, birthday, gender, one to three character tags and an optional
 * avatar, then sends them as a profile update that marks registration complete. initView restores
 * a saved nickname draft, and initData checks the token and loads the tag grid. Each gender switch
 * reloads the tags for that gender through reloadData. The next button validates the form, then
 * either calls updateUserInfo directly or, when a picture was picked, goes through uploadAvatar,
 * whose storage credentials come back in the mOSSAuth observer. The token passed in the intent
 * both names the avatar file and authorizes the update request.
 */
package com.valrato.hole.ui.activity.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.auth0.android.jwt.JWT
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.ui.dialog.DateSelectorDialog
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.LoginViewModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.noober.background.view.BLButton
import com.noober.background.view.BLFrameLayout
import com.noober.background.view.BLLinearLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.random.Random

class LoginEditPersonalInformationActivity : BaseVMActivity<LoginViewModel>() {

    private val isOneKey by lazy {
        intent.getBooleanExtra("IS_ONE_KEY_KEY", false)
    }

    /**
     * Read once from the intent; uploadAvatar decodes it as a JWT to get the user id, and
     * updateUserInfo sends it as the Bearer credential.
     */
    val token by lazy {
        intent.getStringExtra("token")
    }

    /**
     * While this is null, the next button skips the upload and updates the profile directly; when
     * set, it supplies the file name and path that uploadAvatar uses.
     */
    var currentMedia: LocalMedia? = null


    override fun initView(savedInstanceState: Bundle?) {
        // The draft defaults to an empty string, so a first visit starts with an empty nickname
        // field.
        findViewById<EditText>(R.id.input_nick_name_et).setText(
            getSpValue(
                "NotSaveSpKey",
                "login_nick_name_draft", ""
            )
        )
        findViewById<EditText>(R.id.input_nick_name_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val string = s.toString()
                // Empty text is not stored, so clearing the field keeps the last non-empty draft;
                // for example, typing "ab" and then deleting both characters leaves "a" saved.
                if (TextUtils.isEmpty(string)) return

                // keep the typed nickname as a draft
                putSpValue(
                    "NotSaveSpKey",
                    "login_nick_name_draft",
                    string
                )
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private var currentStep = 0
    /**
     * Holds 1 for the boy option and 2 for the girl option; it starts at 1 and is sent both with
     * the tag request and in the profile update.
     */
    private var selectedGender = 1
    override fun initData() {
        if (token.isNullOrEmpty()) {
            toast(R.string.user_information_is_abnormal_try_again)
            MyActivityLifecycleManger.instance.finishCurrentActivity()
        }
        findViewById<RecyclerView>(R.id.rv_user_extra).let {
            it.layoutManager = GridLayoutManager(this@LoginEditPersonalInformationActivity, 3)
            it.adapter = adapter
        }
        // Tapping a tag flips its is_selected flag; any value other than 1 becomes 1, and 1
        // becomes 0, so the tag count is only checked when next is pressed.
        adapter.setOnItemClickListener { _, _, position ->
            val select = adapter.data[position]
            select.is_selected = if (select.is_selected == 1) 0 else 1
            adapter.notifyItemChanged(position)
        }
        reloadData()
    }

    /**
     * Created lazily on first use in initData, where it is attached to the three-column grid
     * before any data arrives.
     */
    val adapter: UserExtraInfoListAdapter by lazy { UserExtraInfoListAdapter() }

    /**
     * Asks the view model for the tags that match the currently selected gender; the result is
     * delivered to the mUserCharacters observer.
     */
    private fun reloadData() {
        mViewModel.getCharacters(basePostBody().apply {
            put("gender", selectedGender)
        })
    }

    override fun onViewClick() {
        setOnclickNoRepeat(
            findViewById<BLButton>(R.id.next_btn),
            findViewById<BLFrameLayout>(R.id.boy_gender),
            findViewById<BLFrameLayout>(R.id.girl_gender),
            findViewById<ImageView>(R.id.back_btn),
            findViewById<EditText>(R.id.input_birthday_et),
            findViewById<QMUIRadiusImageView>(R.id.avatar_iv)
        ) {
            val selectedDrawableId = R.drawable.icon_circle_sel
            val normalDrawableId = R.drawable.icon_circle_def
            when (it.id) {
                com.tencent.qcloud.tuikit.tuiconversation.R.id.avatar_iv-> {
                    // Once storage may be read, the gallery opens; GalleryResultListener keeps the
                    // picked picture.
                    PermissionTipsDialogService.showForPictureSelector(this, OpenGalleryOnGranted(this))
                }

                R.id.boy_gender -> {
                    // Tapping the gender that is already selected returns early, so it neither
                    // redraws the markers nor sends a repeated tag request.
                    if (selectedGender == 1) return@setOnclickNoRepeat
                    selectedGender = 1
                    Glide.with(this)
                        .load(selectedDrawableId)
                        .into(findViewById<ImageView>(R.id.selected_tag_for_boy))
                    Glide.with(this)
                        .load(normalDrawableId)
                        .into(findViewById<ImageView>(R.id.selected_tag_for_girl))
                    reloadData()
                }

                R.id.girl_gender -> {
                    if (selectedGender == 2) return@setOnclickNoRepeat
                    selectedGender = 2
                    Glide.with(this)
                        .load(normalDrawableId)
                        .into(findViewById<ImageView>(R.id.selected_tag_for_boy))
                    Glide.with(this)
                        .load(selectedDrawableId)
                        .into(findViewById<ImageView>(R.id.selected_tag_for_girl))
                    reloadData()
                }

                R.id.input_birthday_et -> {
                    // The picker opens on 2000-01-01 and allows dates from 100 years ago up to 18
                    // years before today. The chosen value is written into the field as a string,
                    // and updateUserInfo later sends that text unchanged.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val selectYear = Calendar.getInstance()
                    selectYear.time = sdf.parse("2000-01-01")
                    val maxYear = Calendar.getInstance()
                    maxYear.add(Calendar.YEAR, -18)
                    val minYear = Calendar.getInstance()
                    minYear.add(Calendar.YEAR, -100)

                    DateSelectorDialog.newInstance("请选择生日", minYear, maxYear, selectYear)
                        .setCustomCallback { _, any ->
                            findViewById<EditText>(R.id.input_birthday_et).setText(any as String)
                        }
                        .show(supportFragmentManager, "")
                }

                R.id.next_btn -> {
                    val nickName = findViewById<EditText>(R.id.input_nick_name_et)
                    if (nickName.text.isNullOrEmpty()) {
                        toast("请输入昵称")
                        return@setOnclickNoRepeat
                    }
                    val birthday = findViewById<EditText>(R.id.input_birthday_et)
                    if (birthday.text.isNullOrEmpty()) {
                        toast("请选择生日")
                        return@setOnclickNoRepeat
                    }
                    // Counts the selected tags. For example, with four tags selected, the count is
                    // 4, the check fails and a toast appears, so exactly one to three tags must be
                    // chosen.
                    var selectedCount = 0
                    for (character in adapter.data) {
                        if (character.is_selected == 1) {
                            selectedCount++
                        }
                    }
                    if (selectedCount < 1 || selectedCount > 3) {
                        toast("请选择1-3个个性")
                        return@setOnclickNoRepeat
                    }
                    // Both branches end in updateUserInfo; the upload branch reaches it only after
                    // the avatar has been stored.
                    if (currentMedia.isNull()){
                        updateUserInfo()
                    }else{
                        uploadAvatar()
                    }
                }


                else -> {}
            }
        }
    }


    private fun uploadAvatar() {
        val originalFileName = currentMedia!!.fileName
        try {
            // Takes the extension with its dot, e.g. "photo.jpg" gives ".jpg"; a name without a
            // dot makes lastIndexOf return -1, subSequence throws, and the catch below ends the
            // upload and toasts the failure.
            val name = currentMedia!!.fileName.subSequence( currentMedia!!.fileName.lastIndexOf("."), currentMedia!!.fileName.length)
            // name the avatar after the user id from the token, or a random one if it has none
            val finalFileName = JWT(token!!).let {
                // getClaim on a missing claim returns a claim whose asString is null, which
                // isNullOrEmpty treats the same as an empty id.
                val idIsEmpty = it.getClaim("id").asString().isNullOrEmpty()
                val fileName = if (idIsEmpty) {
                    "avatar_${Random.nextLong(10000)}" + "R_${System.currentTimeMillis()}" + "$name"
                } else {
                    originalFileName
                }
                return@let if (!idIsEmpty) {
                    "avatar_${it.getClaim("id").asString()}_${System.currentTimeMillis()}$name"
                } else {
                    fileName
                }
            }
            // From Android Q onward the readable copy path is used; on older versions the
            // compressed path is used.
            val filePath = if (SdkVersionUtils.isQ()){
                currentMedia!!.androidQToPath
            }else{
                currentMedia!!.compressPath
            }
            // The result comes back through mOSSAuth, whose observer uploads the file and then
            // calls updateUserInfo with the avatar URL, so both paths end in the same update.
            mViewModel.getOSSAuth(finalFileName, filePath)
        } catch (e: Exception) {
            e.printStackTrace()
            toast(R.string.image_upload_failed_please_try_again)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // the back key is swallowed on the first step
        return if (currentStep < 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Called with no URL when there is no avatar, and with the uploaded URL when there is one; a
     * blank URL adds no avatar field.
     */
    fun updateUserInfo(avatarUrl : String ?= null) {
        val map = basePostBody()
        map.put("nick_name", findViewById<EditText>(R.id.input_nick_name_et).text.toString())
        map.put("register_complete", 1)
        map.put("gender", selectedGender)
        map.put(
            "birthday",
            findViewById<EditText>(R.id.input_birthday_et).text.toString()
        )
        // Selected tag ids are joined with a bar, so tags with select_id 3 and 7 are sent as
        // "3|7".
        map.put(
            "characters",
            adapter.data.filter { character -> character.is_selected == 1 }
                .map { character -> character.select_id }.joinToString("|")
        )
        if (!avatarUrl.isNullOrBlank()){
            map.put("avatar",avatarUrl)
        }
        // The signature is computed after every other field has been put, so any field added after
        // this line would not be covered by it.
        map.put("sign", networkSignature(map))
        mViewModel.updateUserInfo(map, hashMapOf<String, String>().apply {
            put("Authorization", "Bearer $token")
        })
    }

    override fun registerVMObserve() {
        // Receives the tag list requested by reloadData; each gender switch triggers this observer
        // again.
        mViewModel.mUserCharacters.observe(this@LoginEditPersonalInformationActivity) { result ->
            parseResult(result, ExtraInfoObserver(this), ExtraInfoErrorHandler(this))
        }

        // Once the server accepts the update, the token is saved, IM logs in and the main screen
        // opens; errors keep the screen open with a toast.
        mViewModel.mUpdateUser.observe(this) { result ->
            parseResult(result, UpdateUserInfoObserver(this), UpdateUserInfoErrorHandler(this))
        }

        // The credentials upload the picked avatar to OSS, and the upload then updates the profile.
        mViewModel.mOSSAuth.observe(this) { result ->
            parseResult(result, AvatarAuthObserver(this), AvatarAuthErrorHandler(this))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_login_edit_personal_information
    }

    override fun showTitle(): Boolean {
        return false
    }

    /**
     * While the nickname layout is visible, back behaves as usual; otherwise it is routed through
     * the back button's click handler.
     */
    override fun onBackPressed() {
        if (findViewById<BLLinearLayout>(R.id.nick_name_layout).visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            findViewById<ImageView>(R.id.back_btn).performClick()
        }
    }
}
