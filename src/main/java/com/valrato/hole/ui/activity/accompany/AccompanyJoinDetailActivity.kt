/*
 * Lets a user fill in or edit an accompany profile and submit it: a cover, photos, a voice clip,
 * texts, and either game choices or chat ways. initView reads the intent, then either asks the
 * view model to load an existing profile or sets up an empty draft. Pickers, dialogs and the
 * result callbacks write into detailInfoEntity and then call updateUI, which redraws from that
 * draft. Submit validates with checkCanApply, copies the text fields in, and runs
 * handleUploadFinish, which uploads local files one group per pass before sending the save
 * request. registerVMObserve routes both server responses back into this screen.
 */
package com.valrato.hole.ui.activity.accompany

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.FileUploader
import com.valrato.hole.ui.dialog.CommonUseInputTextDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.ui.dialog.RecordAudioDialog
import com.valrato.hole.ui.dialog.RecordInfo
import com.valrato.hole.viewmodel.AccompanyButtonEntity
import com.valrato.hole.viewmodel.AccompanyJoinDetailInfoEntity
import com.valrato.hole.viewmodel.AccompanyJoinInfoEntity
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.valrato.hole.viewmodel.AccompanyUserEntity
import com.valrato.hole.widget.GridPickerViewAdapter
import com.valrato.hole.widget.RecordPlayView
import com.google.gson.Gson
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.wuyr.activitymessenger.finish
import com.wuyr.activitymessenger.startActivity

/**
 * 陪伴详情
 */
class AccompanyJoinDetailActivity : BaseVMActivity<AccompanyTabViewModel>() {

    /**
     * Ability settings passed in as JSON through the intent. It is public so that helper callbacks
     * can read it.
     */
    var joinInfo = AccompanyJoinInfoEntity()

    private val photoAdapter by lazy { AccompanyJoinAddPhotoAdapter(AccompanyJoinPhotoAdapterCallback(this)) }

    /**
     * The editable draft shared with the callback classes, which write cover and photo paths into
     * it. updateUI always redraws from this object.
     */
    var detailInfoEntity = AccompanyJoinDetailInfoEntity()

    /**
     * Starts at -1 so the first call to showExampleDialog lands on index 0.
     */
    private var exampleIndex = -1

    fun isGame() = joinInfo.ability_type == "game"

    override fun layoutId(): Int {
        return R.layout.activity_accompany_join_detail
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun initData() {

    }

    /**
     * The intent JSON is parsed first so that later steps can read ability_type and ability_des.
     * Gson returns null for a null string, and the let then keeps the default entity.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Gson().fromJson(
            intent?.getStringExtra("accompany_join_json"),
            AccompanyJoinInfoEntity::class.java
        )?.let {
            joinInfo = it
        }
        // A positive accompany_profile_id extra overrides the id from the JSON. A positive id
        // means an existing profile, which is loaded from the server; its response is handled in
        // registerVMObserve.
        val accompanyProfileId = intent?.getIntExtra("accompany_profile_id", 0) ?: 0
        if (accompanyProfileId > 0) {
            joinInfo.user_profile_id = accompanyProfileId
        }
        if (joinInfo.user_profile_id > 0) {
            mViewModel.getAccompanyJoinDetail(basePostBody().apply {
                put("user_profile_id", joinInfo.user_profile_id)
            })
        } else {
            // New application: the draft only gets the ability type, and the pickers and empty
            // views are built right away.
            detailInfoEntity.ability_type = joinInfo.ability_type
            updateGamePicker()
            updateUI()
        }

        val ry_photos = findViewById<RecyclerView>(R.id.ry_photos)
        ry_photos.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        ry_photos.adapter = photoAdapter

        val tv_title = findViewById<BLTextView>(R.id.tv_title)
        tv_title.text = joinInfo.ability_des

        val grid_picker_chat_way = findViewById<GridView>(R.id.grid_picker_chat_way)
        // The chat type offers three ways and every other type offers two. Each callback clears
        // chat_with_way and refills it with API codes, so it always mirrors the current grid
        // selection; for example, picking 语音 and 视频 gives ["voice", "video"].
        grid_picker_chat_way.adapter = GridPickerViewAdapter(
            if (joinInfo.ability_type == "chat") listOf("文字", "语音", "视频") else listOf("语音", "视频"),
            this,
            isMutable = true
        ) { result ->
            detailInfoEntity.chat_with_way.clear()
            detailInfoEntity.chat_with_way.addAll(
                result.map {
                    when (it) {
                        "文字" -> "message"
                        "语音" -> "voice"
                        "视频" -> "video"
                        else -> "other"
                    }
                }
            )
        }

        // Game profiles show the game section and hide chat ways; all other types do the opposite.
        // checkCanApply follows the same split.
        if (isGame()) {
            findViewById<LinearLayout>(R.id.ly_game).visible()
            findViewById<LinearLayout>(R.id.ly_chat_way).gone()
        } else {
            findViewById<LinearLayout>(R.id.ly_game).gone()
            findViewById<LinearLayout>(R.id.ly_chat_way).visible()
        }
    }

    /**
     * Stops any voice playback so it does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        val record_play_view = findViewById<RecordPlayView>(R.id.record_play_view)
        record_play_view.stopPlay()
    }

    private fun showExampleDialog() {
        // Cycles through the examples each time 换一个 reopens the dialog. With 3 examples the index
        // goes 0, 1, 2, 0.
        exampleIndex = (exampleIndex + 1) % (joinInfo.examples_for_intro.size)
        if (exampleIndex < joinInfo.examples_for_intro.size) {
            MyDialogs(this).show(
                "介绍示例",
                joinInfo.examples_for_intro[exampleIndex],
                "换一个", { showExampleDialog() }, "确定", null
            )
        }
    }

    override fun onViewClick() {

        findViewById<BLTextView>(R.id.tv_intro_example).clickNoRepeat {
            showExampleDialog()
        }

        findViewById<TextView>(R.id.tv_add_custom_game_name).clickNoRepeat {
            CommonUseInputTextDialog.newInstance("输入游戏名", "", "取消", "确定", false)
                .setCustomCallback { which, data ->
                    if (which == 1) {
                        val adapter =
                            findViewById<GridView>(R.id.grid_picker_game_name).adapter as GridPickerViewAdapter
                        adapter.updateItems(adapter.items + data as String)
                        adapter.updatePickedItems(listOf(data))
                    }
                }
                .show(supportFragmentManager, "")
        }

        findViewById<TextView>(R.id.tv_add_custom_game_range).clickNoRepeat {
            CommonUseInputTextDialog.newInstance("输入大区名称", "", "取消", "确定", false)
                .setCustomCallback { which, data ->
                    if (which == 1) {
                        val adapter =
                            findViewById<GridView>(R.id.grid_picker_game_range).adapter as GridPickerViewAdapter
                        adapter.updateItems(adapter.items + data as String)
                        adapter.updatePickedItems(adapter.pickedItems + data)
                    }
                }
                .show(supportFragmentManager, "")
        }

        // Preview runs the same checks as submit, then builds an AccompanyUserEntity from the
        // draft and the logged-in user and opens AccompanyUserActivity with it as JSON. If no user
        // info is present, nothing happens.
        findViewById<BLTextView>(R.id.preview_btn).clickNoRepeat {
            if (!checkCanApply()) {
                return@clickNoRepeat
            }
            val userInfo = UserInfoManger.instance.userInfo
            if (userInfo != null) {
                val jsonStr = Gson().toJson(
                    AccompanyUserEntity(
                        voice_url = detailInfoEntity.voice_url,
                        voice_sec = detailInfoEntity.voice_sec,
                        avatar = userInfo.avatar ?: "",
                        is_preview = true,
                        abilities = detailInfoEntity.chat_with_way.map {
                            // Maps the stored codes back to labels joined by " | ", so ["message",
                            // "voice"] becomes "文字 | 语音".
                            when (it) {
                                "message" -> "文字"
                                "voice" -> "语音"
                                "video" -> "视频"
                                else -> "other"
                            }
                        }.joinToString(" | "),
                        cover_img = detailInfoEntity.cover_img,
                        age = userInfo.age?.replace("岁", "")?.toIntOrNull() ?: 0,
                        ability_title = when (joinInfo.ability_type) {
                            "game" -> "陪你玩游戏"
                            "chat" -> "陪你聊天，陪你开心"
                            "song" -> "为你歌唱"
                            else -> ""
                        },
                        gender = userInfo.gender,
                        introduction = detailInfoEntity.advantage + "\n" + detailInfoEntity.introduction,
                        nickname = userInfo.nickname,
                        photos = detailInfoEntity.photos,
                        voice_button = AccompanyButtonEntity("", "听TA唱歌", 1),
                        rank_button = AccompanyButtonEntity("", "5.0分")
                    )
                )
                // The introduction above is built from detailInfoEntity.advantage and
                // introduction, not from the edit fields. In this file those values are copied
                // from the fields only on submit. Age strips 岁 and parses the rest, so "23岁" gives
                // 23; any text that does not parse gives 0.
                startActivity<AccompanyUserActivity>("userJSONString" to jsonStr)
            }

        }

        findViewById<ImageView>(R.id.title_back_btn).clickNoRepeat {
            finish()
        }

        findViewById<View>(R.id.ly_add_cover).clickNoRepeat {
            PermissionTipsDialogService.showForPictureSelector(
                this,
                AccompanyJoinCoverPickerCallback(this)
            )
        }

        // Only the "accompany_add_pic" placeholder opens the picker. updateUI appends it while
        // there are fewer than 9 photos.
        photoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (adapter.data[position] == "accompany_add_pic") {
                PermissionTipsDialogService.showForPictureSelector(
                    this,
                    AccompanyJoinPhotosPickerCallback(this)
                )
            }
        }

        // Playback is stopped before the clip is cleared. updateUI then hides the player and shows
        // the record button again.
        findViewById<ImageView>(R.id.delete_btn).clickNoRepeat {
            findViewById<RecordPlayView>(R.id.record_play_view).stopPlay()
            detailInfoEntity.voice_sec = 0
            detailInfoEntity.voice_url = ""
            updateUI()
        }

        findViewById<RecordPlayView>(R.id.record_play_view).clickNoRepeat {
            findViewById<RecordPlayView>(R.id.record_play_view).play(detailInfoEntity.voice_url)
        }

        findViewById<BLTextView>(R.id.add_record_btn).clickNoRepeat {
            // A null result from the record dialog leaves the current clip unchanged.
            RecordAudioDialog(8, 30)
                .setCustomCallback { _, data ->
                    (data as RecordInfo?)?.let {
                        detailInfoEntity.voice_url = it.path
                        detailInfoEntity.voice_sec = it.duration
                        updateUI()
                    }
                }
                .show(supportFragmentManager, "")
        }

        // After validation, the edit-field texts are copied into the draft before anything is
        // uploaded, so the save request sends them. New applicants (id <= 0) first see a notice
        // and continue only through the second button. Existing profiles go straight to upload.
        findViewById<BLTextView>(R.id.submit_btn).clickNoRepeat {
            if (!checkCanApply()) {
                return@clickNoRepeat
            }

            detailInfoEntity.advantage = findViewById<BLEditText>(R.id.et_advantage).text.toString()
            detailInfoEntity.introduction = findViewById<BLEditText>(R.id.et_intro).text.toString()
            detailInfoEntity.ability_level =
                findViewById<BLEditText>(R.id.et_game_rank).text.toString()
            detailInfoEntity.memo =
                findViewById<BLEditText>(R.id.et_game_memo).text.toString()
            if (joinInfo.user_profile_id <= 0) {
                MyDialogs(this)
                    .show(
                        "申请入驻需知！！！",
                        "禁止提供色情等其他违法服务\n违规者会被\n1、永久封禁账户\n2、永久取消提现资格\n若客户违规，你可以\n1、截图保留证据\n2、拉黑该客户\n3、该客户对你的评价无效\n我们会永远支持你~",
                        "下次申请",
                        null,
                        "继续申请", { handleUploadFinish() }
                    )
            } else {
                handleUploadFinish()
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one, showing a toast for
     * it. Game profiles need a rank, a game name and a range; all other profiles need at least one
     * chat way.
     */
    private fun checkCanApply(): Boolean {
        if (detailInfoEntity.cover_img.isNullOrEmpty()) {
            toast("请选择封面")
            return false
        }
        if (detailInfoEntity.photos.isNullOrEmpty()) {
            toast("请选择照片")
            return false
        }
        if (detailInfoEntity.voice_url.isNullOrEmpty()) {
            toast("请录制你的声音")
            return false
        }
        if (findViewById<BLEditText>(R.id.et_advantage).text.toString().isEmpty()) {
            toast("请填写优势简介")
            return false
        }
        if (findViewById<BLEditText>(R.id.et_intro).text.toString().isEmpty()) {
            toast("请填写向老板介绍下你的吧")
            return false
        }
        if (isGame()) {
            if (findViewById<BLEditText>(R.id.et_game_rank).text.toString().isEmpty()) {
                toast("请填写游戏段位")
                return false
            }
            if (detailInfoEntity.ability_name.isNullOrEmpty()) {
                toast("请选择游戏名")
                return false
            }
            if (detailInfoEntity.ability_range.isNullOrEmpty()) {
                toast("请选择游戏大区")
                return false
            }
        } else {
            if (detailInfoEntity.chat_with_way.isNullOrEmpty()) {
                toast("请选择陪陪方式")
                return false
            }
        }

        return true
    }

    /**
     * Upload chain: cover, then new photos, then voice, then the save request. Each upload
     * callback calls back in, and a step is skipped once its value starts with "http", so each run
     * uploads at most one group. isFailed stops the chain after a failed upload (FileUploader
     * gives an empty list or an empty URL then, never null).
     */
    private fun handleUploadFinish(isFailed: Boolean = false) {
        if (isFailed) {
            dismissLoading()
            return
        }
        // Anything not starting with "http" is treated as a local file that still needs uploading.
        if (!detailInfoEntity.cover_img.orEmpty().startsWith("http")) {
            showLoading(false)
            FileUploader.upload(
                this,
                AliOSSUploadScene.ACCOMPANY_COVER,
                listOf(detailInfoEntity.cover_img)
            ) {
                // An empty list or any empty URL counts as failure, which ends the chain through
                // isFailed.
                if (it.isEmpty() || "" in it) {
                    toast("上传失败")
                    handleUploadFinish(true)
                    return@upload
                }
                detailInfoEntity.cover_img = it.first()
                handleUploadFinish()
            }
        } else {
            // Local photos are taken out before the upload and the uploaded URLs are appended
            // afterwards. For example, [localX, httpY] becomes [httpY, urlX], so remote photos
            // move to the front.
            val url = detailInfoEntity.photos.filter { !it.startsWith("http") }
            detailInfoEntity.photos.removeAll(url)
            if (url.isNotEmpty()) {
                showLoading(false)
                FileUploader.upload(this, AliOSSUploadScene.ACCOMPANY_PHOTO, url) {
                    if (it.isEmpty() || "" in it) {
                        toast("上传失败")
                        // On failure the local paths are put back, so a later submit can retry
                        // them.
                        detailInfoEntity.photos.addAll(url)
                        handleUploadFinish(true)
                        return@upload
                    }
                    detailInfoEntity.photos.addAll(it)
                    handleUploadFinish()
                }
            } else {
                if (!detailInfoEntity.voice_url.orEmpty().startsWith("http")) {
                    showLoading(false)
                    FileUploader.upload(
                        this,
                        AliOSSUploadScene.ACCOMPANY_VOICE,
                        listOf(detailInfoEntity.voice_url)
                    ) {
                        if (it.isEmpty() || "" in it) {
                            toast("上传失败")
                            handleUploadFinish(true)
                            return@upload
                        }
                        detailInfoEntity.voice_url = it.first()
                        handleUploadFinish()
                    }
                } else {
                    // Every file is remote at this point. The loading view is closed, and the save
                    // result arrives in the mAccompanyJoinInfoUpdateRspEntity observer.
                    dismissLoading()
                    mViewModel.updateAccompanyJoinDetail(basePostBody().apply {
                        put("ability_level", detailInfoEntity.ability_level)
                        put("ability_name", detailInfoEntity.ability_name)
                        put("ability_range", detailInfoEntity.ability_range)
                        put("ability_type", detailInfoEntity.ability_type)
                        put("advantage", detailInfoEntity.advantage)
                        put("chat_with_way", detailInfoEntity.chat_with_way)
                        put("cover_img", detailInfoEntity.cover_img)
                        put("introduction", detailInfoEntity.introduction)
                        put("photos", detailInfoEntity.photos)
                        // The id here comes from detailInfoEntity, not joinInfo.
                        put("user_profile_id", detailInfoEntity.user_profile_id)
                        put("voice_sec", detailInfoEntity.voice_sec)
                        put("voice_url", detailInfoEntity.voice_url)
                        put("memo", detailInfoEntity.memo)
                    })
                }
            }
        }
    }

    override fun registerVMObserve() {
        // On success with a non-null body, it shows a toast and closes the screen with an Intent
        // whose has_edit extra is true. Errors only show the server message.
        mViewModel.mAccompanyJoinInfoUpdateRspEntity.observe(this) {
            it.parseResult({
                if (it != null) {
                    toast("提交成功")
                    finish(Intent().apply {
                        putExtra("has_edit", true)
                    })
                }
            }, { msg, _ ->
                toast(msg)
            })
        }

        // The loaded profile is passed to AccompanyJoinDetailLoadCallback; errors only show a
        // toast.
        mViewModel.mAccompanyJoinDetailEntity.observe(this) {
            it.parseResult(AccompanyJoinDetailLoadCallback(this), { msg, _ ->
                toast(msg)
            })
        }
    }

    /**
     * Does nothing for non-game profiles. It builds both game grids from fixed defaults plus the
     * saved choices, so a saved custom name or range still appears and starts out picked.
     */
    fun updateGamePicker() {
        if (!isGame()) {
            return
        }
        // A set, so a saved name that matches a default is not listed twice.
        val gameNames = mutableSetOf("王者荣耀", "和平精英", "LOL手游", "LOL")
        detailInfoEntity.ability_name?.let {
            if (it.isNotEmpty()) {
                gameNames.add(it)
            }
        }
        val defaultGameName = if (detailInfoEntity.ability_name.orEmpty()
                .isEmpty()
        ) mutableListOf() else mutableListOf(
            detailInfoEntity.ability_name!!
        )
        val gridPickerGameName = findViewById<GridView>(R.id.grid_picker_game_name)
        gridPickerGameName.adapter =
            GridPickerViewAdapter(
                gameNames.toList(),
                this,
                gridPickerGameName,
                false,
                defaultGameName,
                AccompanyJoinGameNameCallback(gridPickerGameName)
            ) {
                // An empty selection keeps the previous ability_name, so deselecting does not
                // clear it.
                if (it.isNotEmpty()) {
                    detailInfoEntity.ability_name = it.first()
                }
            }

        val gameRanges = mutableSetOf(
            "QQ区",
            "微信区",
        )
        // Saved ranges are merged into the two defaults. For example, a saved ["微信区", "X"] gives
        // the grid 3 items.
        gameRanges.addAll(detailInfoEntity.ability_range)

        val gridPickerGameRange = findViewById<GridView>(R.id.grid_picker_game_range)
        gridPickerGameRange.adapter =
            GridPickerViewAdapter(
                gameRanges.toList(),
                this,
                gridPickerGameRange,
                true,
                detailInfoEntity.ability_range.toMutableList(),
                AccompanyJoinGameRangeCallback(gridPickerGameRange)
            ) {
                // An empty selection likewise leaves the saved ranges unchanged.
                if (it.isNotEmpty()) {
                    detailInfoEntity.ability_range = it
                }
            }
    }

    /**
     * Redraws the cover, photo list and voice area from detailInfoEntity. It is called after every
     * change, so the views never hold their own state. The example link is only hidden here, never
     * shown again.
     */
    fun updateUI() {
        if (joinInfo.examples_for_intro.isNullOrEmpty()) {
            findViewById<BLTextView>(R.id.tv_intro_example).gone()
        }

        val iv_photo =
            findViewById<View>(R.id.ly_add_cover).findViewById<ImageView>(com.luck.picture.lib.R.id.iv_photo)
        val iv_delete =
            findViewById<View>(R.id.ly_add_cover).findViewById<ImageView>(R.id.iv_delete)
        if (detailInfoEntity.cover_img.isNullOrEmpty()) {
            iv_photo.setImageResource(R.drawable.accompany_add_cover)
            iv_delete.gone()
        } else {
            // When a cover is set, the delete icon is shown; tapping it clears cover_img and
            // redraws, which brings back the placeholder image.
            Glide.with(this).load(detailInfoEntity.cover_img).into(iv_photo)
            iv_delete.visible()
            iv_delete.clickNoRepeat {
                detailInfoEntity.cover_img = ""
                updateUI()
            }
        }

        val data = arrayListOf<String>()
        data.addAll(detailInfoEntity.photos)
        // The list is rebuilt from scratch on each call. With 9 or more photos no add tile is
        // appended, so no more can be picked from the list.
        if (detailInfoEntity.photos.size < 9) {
            data.add("accompany_add_pic")
        }
        photoAdapter.data = data
        photoAdapter.notifyDataSetChanged()

        if (detailInfoEntity.voice_url.isNullOrEmpty()) {
            findViewById<BLTextView>(R.id.add_record_btn).visible()
            findViewById<RecordPlayView>(R.id.record_play_view).gone()
            findViewById<ImageView>(R.id.delete_btn).gone()
        } else {
            findViewById<BLTextView>(R.id.add_record_btn).gone()
            findViewById<RecordPlayView>(R.id.record_play_view).visible()
            // The player gets the stored length in seconds, so it needs voice_sec to be set along
            // with voice_url.
            findViewById<RecordPlayView>(R.id.record_play_view).setDuration(detailInfoEntity.voice_sec)
            findViewById<ImageView>(R.id.delete_btn).visible()
        }
    }

}
