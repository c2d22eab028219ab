/*
 * Shows the current user's profile and lets each field be changed through a picker, a child
 * activity, a recorder dialog or an image upload. Every edit path ends in updateUserInfo, which
 * turns a type code and a string into a signed request body and hands it to the view model. The
 * update result is posted on the update_user_info event bus, which this screen also observes so
 * that it redraws through showUI. Images take a longer route: uploadImage asks the view model for
 * OSS credentials, the mOSSAuth observer uploads the file, and only then is the resulting URL sent
 * as an update. The fields tempType and tempContent carry the pending type and value between these
 * asynchronous steps and are reset to -1 and empty once a result or failure arrives.
 */
package com.valrato.hole.ui.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.FileUploader
import com.valrato.hole.ui.dialog.DateSelectorDialog
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.ui.dialog.ProvinceAndCitySelectorDialog
import com.valrato.hole.ui.dialog.RecordAudioDialog
import com.valrato.hole.ui.dialog.RecordInfo
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.wuyr.activitymessenger.ActivityMessenger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The generic parameter makes mViewModel a UserInfoViewModel, and registerVMObserve observes its
 * LiveData fields.
 */
class PersonalInfoEditActivity : BaseVMActivity<UserInfoViewModel>() {

    companion object {
        /**
         * 0 头像
         * 1 封面
         * 2 昵称
         * 3 个性签名
         * 4 性别
         * 5 生日
         * 6 地区
         * 7 职业
         * 8 个人语音
         * 9 微信
         * 10 学历
         * 11 身高
         * 12 体重
         * 13 支付宝
         */
        private const val TYPE_AVATAR = 0
        private const val TYPE_COVER = 1
        private const val TYPE_NICK_NAME = 2
        private const val TYPE_INTRO = 3
        private const val TYPE_GENDER = 4
        private const val TYPE_BIRTHDAY = 5
        private const val TYPE_LOCATION = 6
        private const val TYPE_CAREER = 7
        private const val TYPE_VOICE = 8
        private const val TYPE_WX = 9
        private const val TYPE_EDUCATION = 10
        private const val TYPE_HEIGHT = 11
        private const val TYPE_WEIGHT = 12
        private const val TYPE_ALIPAY = 13
        /** Joins the uploaded voice URL and its duration into one update value; split again in updateUserInfo. */
        private const val voiceJoinString = "|"
    }

    /**
     * Type code of the edit in flight, or -1 when there is none. uploadImage sets it before the
     * credential request so that the mOSSAuth observer can choose both the folder and the update
     * type. updateUserInfo overwrites it with each new edit.
     */
    var tempType = -1
    /**
     * Value of the edit in flight. The location and voice branches of updateUserInfo read their
     * input back from here, which works because updateUserInfo assigns it from newInfo just
     * before.
     */
    var tempContent = ""
    override fun title(): String = getString(R.string.my_button_edit_profile)

    /**
     * Nothing is loaded here; initView decides between drawing the cached profile and fetching it.
     */
    override fun initData() {

    }

    override fun layoutId(): Int = R.layout.activity_personal_info_edit

    override fun initView(savedInstanceState: Bundle?) {
        // A null cached profile triggers a network fetch, whose result goes to the mUserInfo
        // observer. Otherwise the cached entity is drawn at once, so exactly one of the two
        // branches runs.
        val isEmpty = UserInfoManger.instance.userInfo.isNull()
        if (isEmpty) {
            //获取用户信息
            mViewModel.getUserInfo()
        }
        if (!isEmpty) {
            showUI(UserInfoManger.instance.userInfo!!)
        }
    }

    override fun onViewClick() {
        // setOnclickNoRepeat attaches one handler to every listed view and the handler dispatches
        // on the view id. Ids without a branch reach the empty else and do nothing.
        setOnclickNoRepeat(
                findViewById<QMUIRadiusImageView>(R.id.avatar_iv),
                findViewById<BLTextView>(R.id.change_cover_btn),
                findViewById<BLTextView>(R.id.user_name_tv),
                findViewById<BLTextView>(R.id.user_gender_tv),
                findViewById<LinearLayout>(R.id.user_birthday_layout),
                findViewById<LinearLayout>(R.id.user_education_layout),
                findViewById<LinearLayout>(R.id.user_nick_layout),
                findViewById<LinearLayout>(R.id.user_location_layout),
                findViewById<LinearLayout>(R.id.user_intro_layout),
                findViewById<LinearLayout>(R.id.user_voice_layout),
                findViewById<LinearLayout>(R.id.user_career_layout),
                findViewById<LinearLayout>(R.id.user_weight_layout),
                findViewById<LinearLayout>(R.id.user_height_layout),
                findViewById<TextView>(R.id.user_intro_tv)
        ) {
            when (it.id) {
                R.id.avatar_iv -> {
                    // The picker is given the type code so the chosen image can be tagged as
                    // avatar or cover, and the permission dialog service receives this activity
                    // together with the picker.
                    PermissionTipsDialogService.showForPictureSelector(this, PersonalInfoEditImagePicker(this, TYPE_AVATAR))
                }
                R.id.change_cover_btn -> {
                    PermissionTipsDialogService.showForPictureSelector(this, PersonalInfoEditImagePicker(this, TYPE_COVER))
                }
                R.id.user_nick_layout -> {
                    // Nickname and career share one edit activity and are told apart by the scene
                    // extra. A null result intent returns without doing anything, while a blank
                    // new_value shows an error toast instead of sending an empty update.
                    ActivityMessenger.startActivityForResult<PersonalInfoEditNicknameActivity>(this,
                        Pair("scene", "nickname")) { data: Intent? ->
                        if (data != null) {
                            if (data.getStringExtra("new_value").isNullOrBlank()) {
                                toast("数据异常,无法更新用户信息,请重试")
                            } else {
                                updateUserInfo(TYPE_NICK_NAME, data.getStringExtra("new_value")!!)
                            }
                        }
                    }
                }
                R.id.user_career_layout -> {
                    // Follows the same flow as the nickname branch but with scene career; the
                    // returned new_value is sent as TYPE_CAREER.
                    ActivityMessenger.startActivityForResult<PersonalInfoEditNicknameActivity>(this,
                        Pair("scene", "career")) { data: Intent? ->
                        if (data != null) {
                            if (data.getStringExtra("new_value").isNullOrBlank()) {
                                toast("数据异常,无法更新用户信息,请重试")
                            } else {
                                updateUserInfo(TYPE_CAREER, data.getStringExtra("new_value")!!)
                            }
                        }
                    }
                }
                R.id.user_birthday_layout -> {
                    // The picker range is relative to today: maxDate is 18 years back and minDate
                    // is 100 years back, so only birthdays between those two instants can be
                    // chosen. The stored birthday, or 2000-01-01 when none is cached, is parsed
                    // with the same yyyy-MM-dd pattern to set the initial selection.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    val defaultDate = Calendar.getInstance()
                    defaultDate.time =
                            dateFormat.parse(UserInfoManger.instance.userInfo?.birthday ?: "2000-01-01")
                    val maxDate = Calendar.getInstance()
                    maxDate.add(Calendar.YEAR, -18)
                    val minDate = Calendar.getInstance()
                    minDate.add(Calendar.YEAR, -100)
                    // The value from the dialog callback is cast straight to String and sent as
                    // the new birthday.
                    DateSelectorDialog.newInstance(
                            "请选择生日",
                            minDate,
                            maxDate,
                            defaultDate
                    ).setCustomCallback { _: Int, any: Any? ->
                        updateUserInfo(TYPE_BIRTHDAY, any as String)
                    }.show(supportFragmentManager, "")
                }
                R.id.user_location_layout -> {
                    // Only the request is made here. The selector opens later, from the mCityTree
                    // observer, once the province and city tree arrives.
                    mViewModel.getCityList()
                }
                R.id.user_intro_layout -> {
                    // The introduction editor returns its text under new_introduction; a blank
                    // value shows the error toast and nothing is sent.
                    ActivityMessenger.startActivityForResult<PersonalInfoEditIntroductionActivity>(this) { data: Intent? ->
                        if (data != null) {
                            if (data.getStringExtra("new_introduction").isNullOrBlank()) {
                                toast("数据异常,无法更新用户信息,请重试")
                            } else {
                                updateUserInfo(
                                        TYPE_INTRO,
                                        data.getStringExtra("new_introduction")!!
                                )
                            }
                        }
                    }
                }
                R.id.user_voice_layout -> {
                    // The recorder returns a RecordInfo, and its file is uploaded first while a
                    // loading indicator shows until the uploader calls back. Only the first
                    // returned URL is used, and it is joined with the duration, so a 15-second
                    // clip becomes url|15, which updateUserInfo splits apart again. An empty path
                    // list shows an upload failure toast instead.
                    RecordAudioDialog.newInstance().setCustomCallback { _: Int, data: Any? ->
                        val recordInfo = data as RecordInfo?
                        if (data != null && recordInfo != null) {
                            showLoading(false)
                            FileUploader.upload(
                                    this@PersonalInfoEditActivity,
                                    AliOSSUploadScene.BOTTLE_VOICE,
                                    listOf(recordInfo.path)
                            ) { paths: List<String> ->
                                dismissLoading()
                                if (paths.isNotEmpty()) {
                                    val voiceUrl = paths[0]
                                    updateUserInfo(
                                            TYPE_VOICE,
                                            voiceUrl + voiceJoinString + recordInfo.duration
                                    )
                                } else {
                                    toast("录音文件上传失败")
                                }
                            }
                        }
                    }.show(supportFragmentManager, "")
                }
                R.id.user_education_layout -> {
                    val dialog = OptionPicker(this)
                    dialog.setTitle("选择学历")
                    // Eight fixed options. The default is the stored education, or 本科 at index 4
                    // when none is cached, and the picked item's text is sent unchanged.
                    val localOp =
                            listOf("初中", "中专", "高中", "大专", "本科", "双学士", "硕士", "博士")
                    dialog.setData(localOp)
                    dialog.setDefaultPosition(
                            localOp.indexOf(
                                    UserInfoManger.instance.userInfo?.education ?: "本科"
                            )
                    )
                    dialog.setOnOptionPickedListener { position, item ->
                        updateUserInfo(TYPE_EDUCATION, item.toString())
                    }
                    dialog.show()
                }
                R.id.user_height_layout -> {
                    val dialog = OptionPicker(this)
                    dialog.setTitle("选择身高")
                    val localOp = mutableListOf<String>()
                    // Builds 51 entries, from 150cm to 200cm.
                    for (i in 150..200) {
                        localOp.add("${i}cm")
                    }
                    // For the default selection, a stored height above 0 wins; otherwise gender 1
                    // gives 170cm and any other gender gives 160cm. Since 150cm is at index 0,
                    // 170cm lands at index 20.
                    val isBoy = UserInfoManger.instance.userInfo?.gender == 1
                    val userHeight = UserInfoManger.instance.userInfo?.height ?: 0
                    val defaultHeight = if (isBoy) "170cm" else "160cm"
                    val defaultHeightString = if (userHeight > 0) "${userHeight}cm" else defaultHeight
                    dialog.setData(localOp)
                    dialog.setDefaultPosition(localOp.indexOf(defaultHeightString))
                    // The picked text, such as 175cm, is sent whole, and updateUserInfo strips the
                    // unit before converting it to Int.
                    dialog.setOnOptionPickedListener { position, item ->
                        updateUserInfo(TYPE_HEIGHT, item.toString())
                    }
                    dialog.show()
                }
                R.id.user_weight_layout -> {
                    val dialog = OptionPicker(this)
                    dialog.setTitle("选择体重")
                    val localOp = mutableListOf<String>()
                    // Builds 131 entries, from 70斤 to 200斤.
                    for (i in 70..200) {
                        localOp.add("${i}斤")
                    }
                    // Uses the same default rule as height: a stored weight above 0, otherwise
                    // 140斤 for gender 1 and 90斤 for any other gender. 140斤 sits at index 70 and
                    // 90斤 at index 20.
                    val isBoy = UserInfoManger.instance.userInfo?.gender == 1
                    val userWeight = UserInfoManger.instance.userInfo?.weight ?: 0
                    val defaultWeight = if (isBoy) "140斤" else "90斤"
                    val defaultWeightString = if (userWeight > 0) "${userWeight}斤" else defaultWeight
                    dialog.setData(localOp)
                    dialog.setDefaultPosition(localOp.indexOf(defaultWeightString))
                    dialog.setOnOptionPickedListener { position, item ->
                        updateUserInfo(TYPE_WEIGHT, item.toString())
                    }
                    dialog.show()
                }
                else -> {
                }
            }
        }
    }

    override fun registerVMObserve() {
        // A fetched profile is stored in UserInfoManger; this observer does not redraw the screen
        // itself.
        mViewModel.mUserInfo.observe(this) {
            it.parseResult(
                    onSuccess = { info -> UserInfoManger.instance.updateAllUserInfo(info) },
                    onError = { errorMsg, _ ->
                        toast(errorMsg)
                    })
        }
        // After a successful update, the intro dot follows the returned intro_des value, and then
        // the returned entity is posted on update_user_info. This activity's own subscription to
        // that event redraws the screen through showUI. Both success and error clear the pending
        // type and value.
        mViewModel.mUpdateUserInfo.observe(this) {
            it.parseResult(
                    onSuccess = {
                        it?.let {
                            if (it.intro_des == 1) {
                                findViewById<View>(R.id.v_dot_intro).visible()
                            } else {
                                findViewById<View>(R.id.v_dot_intro).gone()
                            }
                        }
                        toast("信息更新成功")
                        LiveEventBus.get("update_user_info", UserInfoEntity::class.java).post(it)
                        tempType = -1
                        tempContent = ""
                    },
                    onError = { errorMsg, _ ->
                        toast(errorMsg)
                        tempType = -1
                        tempContent = ""
                    })
        }
        // Triggered by uploadImage. The folder comes from tempType: TYPE_AVATAR uploads under
        // avatar, any other type under cover, and the object key is folder/uploadFileName.
        mViewModel.mOSSAuth.observe(this) {
            it.parseResult(
                    onSuccess = {
                        if (it.isNull()) {
                            toast(R.string.image_upload_failed_please_try_again)
                        } else {
                            showLoading(false)
                            val folder = if (tempType == TYPE_AVATAR) "avatar" else "cover"
                            val entity = it!!
                            uploadFileByOSS(
                                    entity.access_key_id,
                                    entity.access_key_secret,
                                    entity.security_token,
                                    entity.end_point,
                                    entity.bucket_name,
                                    null,
                                    folder + "/" + entity.uploadFileName,
                                    entity.localFilePath,
                                    { _, _ ->
                                        dismissLoading()
                                        // The public URL is rebuilt from the endpoint with http:
                                        // switched to https:, followed by /folder/fileName. It is
                                        // sent with the still pending tempType, so the avatar or
                                        // cover field receives it, and a null endpoint contributes
                                        // an empty prefix.
                                        updateUserInfo(
                                                tempType,
                                                (entity.end_point ?: "").replace(
                                                        "http:",
                                                        "https:"
                                                ) + "/" + folder + "/" + entity.uploadFileName
                                        )
                                    },
                                    { _, _, _ ->
                                        dismissLoading()
                                        // View.postDelayed runs the failure toast on the main
                                        // thread 100 ms after the loading indicator is dismissed.
                                        findViewById<QMUIRadiusImageView>(R.id.avatar_iv).postDelayed({
                                            toast(R.string.image_upload_failed_please_try_again)
                                        }, 100L)
                                        tempType = -1
                                        tempContent = ""
                                    }
                            )
                        }
                    },
                    onError = { errorMsg, _ ->
                        toast(errorMsg)
                        tempType = -1
                        tempContent = ""
                    })
        }
        // Receives the result of the getCityList request made by the location click. The
        // selector's callback value is cast to String and must have the Province-City form,
        // because updateUserInfo splits it on the hyphen.
        mViewModel.mCityTree.observe(this) {
            it.parseResult(
                    onSuccess = {
                        if (it.isNull()) {
                            toast("数据异常,无法更新用户信息,请重试")
                        } else {
                            ProvinceAndCitySelectorDialog.newInstance(it!!)
                                    .setCustomCallback { _: Int, any: Any? ->
                                        if (any.isNull()) {
                                            toast("数据异常,无法更新用户信息,请重试")
                                        } else {
                                            updateUserInfo(TYPE_LOCATION, any as String)
                                        }
                                    }.show(supportFragmentManager, "ProvinceAndCitySelectorDialog")
                        }
                    },
                    onError = { _, _ -> toast("数据异常,无法更新用户信息,请重试") })
        }
        // Receives entities posted by this activity's own update success and by any other
        // publisher of update_user_info, so every posted entity redraws the whole screen.
        LiveEventBus.get("update_user_info", UserInfoEntity::class.java).observe(this) {
            showUI(it)
        }
    }

    /**
     * Writes every displayed field from the entity. Avatar and cover load only when their URLs are
     * non-blank, so a blank value leaves the current image in place. Unset career and education
     * show 未设置, and a height or weight of 0 or less shows 未设置 and reveals its reminder dot, while
     * a set value hides the dot.
     */
    private fun showUI(it: UserInfoEntity) {
        if (!it.avatar.isNullOrBlank()) {
            Glide.with(this).load(it.avatar)
                    .into(findViewById<QMUIRadiusImageView>(R.id.avatar_iv))
        }
        if (!it.cover_img.isNullOrBlank()) {
            Glide.with(this).load(it.cover_img)
                    .into(findViewById<ImageView>(R.id.cover_iv))
        }
        findViewById<BLTextView>(R.id.user_name_tv).text = it.nickname
        findViewById<BLTextView>(R.id.user_gender_tv).text = it.genderString
        findViewById<BLTextView>(R.id.user_birthday_tv).text = it.birthday
        findViewById<TextView>(R.id.user_intro_tv).text = it.intro
        if (it.intro_des == 1) {
            findViewById<View>(R.id.v_dot_intro).visible()
        } else {
            findViewById<View>(R.id.v_dot_intro).gone()
        }
        // The location dot is hidden on every redraw, whatever the entity holds.
        findViewById<View>(R.id.v_dot_location).gone()

        if (it.career.isNullOrBlank()) {
            findViewById<BLTextView>(R.id.user_career_tv).text =
                    "未设置"
        } else {
            findViewById<BLTextView>(R.id.user_career_tv).text = it.career
        }
        if (it.voice_url.isNullOrBlank()) {
            findViewById<View>(R.id.v_dot_voice).gone()
            findViewById<TextView>(R.id.user_voice_tv).text = "录制"
        } else {
            findViewById<TextView>(R.id.user_voice_tv).text =
                    "更换录制"
            findViewById<View>(R.id.v_dot_voice).gone()
        }
        if (it.education.isNullOrBlank()) {
            findViewById<BLTextView>(R.id.user_education_tv).text = "未设置"
        } else {
            findViewById<BLTextView>(R.id.user_education_tv).text =
                    it.education
        }
        if (it.height > 0) {
            findViewById<BLTextView>(R.id.user_height_tv).text = "${it.height}cm"
            findViewById<View>(R.id.v_dot_height).gone()
        } else {
            findViewById<BLTextView>(R.id.user_height_tv).text = "未设置"
            findViewById<View>(R.id.v_dot_height).visible()
        }
        if (it.weight > 0) {
            findViewById<BLTextView>(R.id.user_weight_tv).text = "${it.weight}斤"
            findViewById<View>(R.id.v_dot_weight).gone()
        } else {
            findViewById<BLTextView>(R.id.user_weight_tv).text = "未设置"
            findViewById<View>(R.id.v_dot_weight).visible()
        }
    }

    /**
     * 上传图片
     */
    internal fun uploadImage(it: LocalMedia, type: Int) {
        // Stored before anything can fail, so the credential observer knows which field the upload
        // belongs to.
        tempType = type
        var newFileName = it.fileName
        try {
            // The suffix includes the dot: "IMG_1.jpg" gives ".jpg". A name with no dot makes
            // lastIndexOf return -1 and subSequence throw. The catch below then toasts a failure, so
            // no auth request is sent, although tempType has already been changed.
            val suffix = it.fileName.subSequence((it.fileName).lastIndexOf("."), (it.fileName).length)
            // The new name is the prefix, the user id from the token, the current millis and the
            // suffix, so two uploads by the same user differ by timestamp. Any other type keeps
            // the original file name.
            when (type) {
                TYPE_AVATAR -> newFileName =
                        "avatar_" + UserInfoManger.instance.getUserIdByToken() + "_" + System.currentTimeMillis() + suffix
                TYPE_COVER -> newFileName =
                        "cover_" + UserInfoManger.instance.getUserIdByToken() + "_" + System.currentTimeMillis() + suffix
            }
            // On Android Q and later the media's androidQToPath is uploaded; on earlier versions
            // its compressPath is uploaded.
            mViewModel.getOSSAuth(
                    newFileName, if (SdkVersionUtils.isQ()) it.androidQToPath else it.compressPath)
        } catch (e: Exception) {
            e.printStackTrace()
            toast(R.string.image_upload_failed_please_try_again)
        }
    }

    /**
     * 更新用户信息
     */
    internal fun updateUserInfo(type: Int, newInfo: String) {
        // Both fields are set first because the location and voice branches read tempContent, and
        // the update observer clears them when the result arrives.
        tempType = type
        tempContent = newInfo
        // Builds on basePostBody and adds exactly one field group, chosen by the type. An unknown
        // type adds nothing but still sends the signed base body.
        val updateInfo = basePostBody().apply {
            when (type) {
                TYPE_AVATAR -> {
                    put("avatar", newInfo)
                }
                TYPE_COVER -> {
                    put("cover_img", newInfo)
                }
                TYPE_NICK_NAME -> {
                    put("nick_name", newInfo)
                }
                TYPE_CAREER -> {
                    put("career", newInfo)
                }
                TYPE_INTRO -> {
                    put("introduction", newInfo)
                }
                TYPE_BIRTHDAY -> {
                    put("birthday", newInfo)
                }
                TYPE_GENDER -> {
                    // The gender value must be numeric text, because toInt throws on anything
                    // else.
                    put("gender", newInfo.toInt())
                }
                TYPE_WX -> {
                    put("wx_account", newInfo)
                }
                TYPE_LOCATION -> {
                    // Expects Province-City, so A-B gives province A and city B. A value without a
                    // hyphen has no index 1 and throws.
                    val loc = tempContent.split("-")
                    put("province", loc[0])
                    put("city", loc[1])
                }
                TYPE_ALIPAY -> {
                    put("alipay_account", newInfo)
                }
                TYPE_VOICE -> {
                    // Splits url|duration, so url|15 gives voice_url url and voice_sec 15.
                    val voiceParams = tempContent.split(voiceJoinString)
                    put("voice_url", voiceParams[0])
                    put("voice_sec", voiceParams[1].toInt())
                }
                TYPE_HEIGHT -> {
                    // 175cm becomes 175 because the unit is removed before parsing.
                    put("height", newInfo.replace("cm", "").toInt())
                }
                TYPE_WEIGHT -> {
                    // Weight is handled the same way, so 140斤 becomes 140.
                    put("weight", newInfo.replace("斤", "").toInt())
                }
                TYPE_EDUCATION -> {
                    put("education", newInfo)
                }
                else -> {

                }
            }
            // The signature is added last, after all fields, so networkSignature receives the
            // whole body built so far.
            put("sign", networkSignature(this))
        }
        // The result comes back through the mUpdateUserInfo observer.
        mViewModel.updateUserInfo(updateInfo)
    }
}
