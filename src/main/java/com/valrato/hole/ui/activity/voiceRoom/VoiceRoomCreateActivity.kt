/*
 * Lets the user fill in and save a voice room's settings, then brings them into the room through
 * Tencent IM and TRTC. Initial data comes from getOpenRoomInfo, which initData fires and the
 * mOpenRoomInfo observer handles. Three horizontal lists hold single-choice tags, seat layouts and
 * backgrounds, and createVoiceRoom later reads their is_select flags. Picked images go through
 * getOSSAuth, and that observer uploads the file to OSS. The companion's openRoom logs in to
 * TRTCVoiceRoom, creates or joins the IM group, enters the TRTC room and opens
 * VoiceRoomChatActivity, sharing one loading dialog.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.voiceRoom.VoiceRoomCreateInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.viewmodel.VoiceRoomTabViewModel
import com.valrato.hole.widget.AlertDialog
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.permissionx.guolindev.PermissionX
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom
import com.tencent.liteav.trtcvoiceroom.model.impl.trtc.VoiceRoomTRTCService
import com.tencent.qcloud.tuicore.util.ToastUtil

class VoiceRoomCreateActivity : BaseVMActivity<VoiceRoomTabViewModel>() {

    /**
     * Read by createVoiceRoom only as a fallback for room_cover when roomCover is null; internal,
     * so other code in the package can set it.
     */
    internal var roomInfo: VoiceRoomCreateInfoEntity? = null
    /**
     * URL of the chosen background, set only by pickBGCover and sent as room_bg_cover; stays null
     * until a background is picked.
     */
    private var roomBGCover: String? = null
    /**
     * Cover URL sent as room_cover; when it is null, roomInfo's cover and then an empty string are
     * used instead.
     */
    internal var roomCover: String? = null
    /**
     * The adapters are created on first use in initView, and their data lists back all the
     * selection logic below.
     */
    private val roomTagAdapter: RoomTagAdapter by lazy { RoomTagAdapter() }
    private val roomSeatAdapter: RoomSeatAdapter by lazy { RoomSeatAdapter() }
    private val roomBGtAdapter: RoomBGAdapter by lazy { RoomBGAdapter() }

    //    预开房间
    private val isPreOpenRoom: Int by lazy { this.intent.getIntExtra("is_pre_open_room", 0) }

    /**
     * Static helpers usable without an instance of this screen; the loading dialog reference lives
     * here, so all callers share one dialog.
     */
    companion object {
        fun showLoading(content: Context) {
            // The null check keeps repeated calls from stacking dialogs; a new one is built only
            // after dismissLoading has cleared the reference.
            if (mLoadingDialog == null) {
                mLoadingDialog = AlertDialog.Builder(content, R.style.dialogTransparent)
                    .setContentView(R.layout.dialog_fragment_loading)
                    .fullWidth()
                    .setCancelable(false)
                    .setOnCancelListener {}
                    .show()
            }
        }

        fun dismissLoading() {
            mLoadingDialog?.dismiss()
            // Clearing the field is what lets the next showLoading build a fresh dialog.
            mLoadingDialog = null
        }

        /**
         * Order is login to TRTCVoiceRoom, then create or join the IM group named after rtcRoomID,
         * then enter the TRTC room, then open the chat screen. Passing createPage marks the caller
         * as owner and lets the result finish that page or report failure. Without createPage,
         * ownership is decided by comparing ids. The loading dialog is dismissed after enterRoom
         * reports, or on the login and group failures handled here.
         */
        fun openRoom(
            context: Context,
            roomID: Int,
            rtcRoomID: Int,
            ownerID: Int,
            createPage : VoiceRoomCreateActivity? = null
        ) {
            showLoading(context)
            TRTCVoiceRoom.sharedInstance(MyApplication.app).login(
                PonyIMManger.appId,
                UserInfoManger.instance.imUserId,
                UserInfoManger.instance.getIMUserSigByToken()
            ) { code, _ ->
                if (code == 0) {
                    // The IM group id is the TRTC room number as text, e.g. rtcRoomID 123456 gives
                    // group "123456".
                    val groupID = rtcRoomID.toString()
                    val imManager = V2TIMManager.getInstance()
                    // With createPage set the caller is always the owner; otherwise the logged-in
                    // user's id is compared with ownerID, and missing user info counts as not
                    // owner.
                    val isOwner = if (createPage == null) UserInfoManger.instance.userInfo?.id?.let { it.toInt() == ownerID } ?: false else true
                    // Runs once the caller is in the IM group and enters the TRTC room, passing
                    // role value 20 for the owner and 21 for anyone else.
                    val joinGroupSucceed: () -> Unit = {
                        VoiceRoomTRTCService.getInstance().enterRoom(
                            PonyIMManger.appId,
                            rtcRoomID,
                            UserInfoManger.instance.imUserId,
                            UserInfoManger.instance.getIMUserSigByToken(),
                            if (isOwner) 20 else 21
                        ) { code2: Int, _: String ->
                            if (code2 == 0) {
                                VoiceRoomChatActivity.openRoom(
                                    roomID,
                                    groupID
                                )
                                // The create page is closed only after the chat screen opens, so a
                                // failed entry leaves the form in place.
                                if (null != createPage){
                                    createPage.finish()
                                }
                            } else {
                                if (null != createPage){
                                    var map = basePostBody()
                                    map["room_id"] = roomID
                                    // Only a create-page caller reports the failed entry back with
                                    // its room id; other callers see nothing beyond the dialog
                                    // closing.
                                    createPage.mViewModel.createVoiceRoomFailed(map)
                                }
                            }
                            // Reached after both success and failure of enterRoom.
                            dismissLoading()
                        }
                    }
                    if (isOwner) {
                        // The owner creates an AVChatRoom-type group whose id and name are both
                        // groupID.
                        imManager.createGroup("AVChatRoom",
                            groupID,
                            groupID,
                            object : V2TIMValueCallback<String> {
                                override fun onSuccess(p0: String?) {
                                    joinGroupSucceed.invoke()
                                }

                                override fun onError(code: Int, msg: String) {
                                    // For these two error codes the owner joins the group instead,
                                    // and JoinGroupFallbackCallback is given joinGroupSucceed to
                                    // carry on the flow; any other code ends it with a toast
                                    // showing code and message.
                                    if (code == 10021 || code == 10025) {
                                        imManager.joinGroup(
                                            groupID, groupID, JoinGroupFallbackCallback(
                                                joinGroupSucceed
                                            )
                                        )
                                    } else {
                                        dismissLoading()
                                        ToastUtil.toastLongMessage("创建群聊失败：code=$code msg=$msg")
                                    }
                                }
                            })
                    } else {
                        // Non-owners only join; on failure the dialog closes and the IM code and
                        // message are toasted.
                        imManager.joinGroup(groupID, groupID, object : V2TIMCallback {
                            override fun onSuccess() {
                                joinGroupSucceed.invoke()
                            }

                            override fun onError(code: Int, msg: String) {
                                dismissLoading()
                                ToastUtil.toastLongMessage("加入群聊失败：code=$code msg=$msg")
                            }
                        })
                    }
                } else {
                    dismissLoading()
                    // Login failure shows a confirm-only dialog on the application's current
                    // activity, which must be an Activity for the cast to hold.
                    MyDialogs(MyApplication.app.curAct as Activity).show(
                        MyApplication.app.getString(R.string.voice_1_v1_engine_initialization_failed),
                        null,
                        null,
                        null,
                        MyApplication.app.getString(R.string.my_button_confirm)
                    ) {

                    }
                }
            }
        }

        private var mLoadingDialog: AlertDialog? = null
    }

    override fun layoutId(): Int = R.layout.activity_voice_room_create

    override fun showTitle(): Boolean = false

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * In the title check, is_pre_open_room 1 selects the open-room text, and any other value,
     * including the default 0, selects the edit text.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.create_room_tag_rv).apply {
            layoutManager = LinearLayoutManager(this@VoiceRoomCreateActivity).apply {
                this.orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = roomTagAdapter
        }
        findViewById<RecyclerView>(R.id.create_room_seat_rv).apply {
            layoutManager = LinearLayoutManager(this@VoiceRoomCreateActivity).apply {
                this.orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = roomSeatAdapter
        }
        findViewById<RecyclerView>(R.id.create_room_bg_rv).apply {
            layoutManager = LinearLayoutManager(this@VoiceRoomCreateActivity).apply {
                this.orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = roomBGtAdapter
        }
        if (1 == isPreOpenRoom){
            findViewById<TextView>(R.id.tv_title).setText("开启房间")
        }else{
            findViewById<TextView>(R.id.tv_title).setText("编辑房间")
        }
    }

    /**
     * Asks for the room's current settings with a signed body; the reply arrives in the
     * mOpenRoomInfo observer.
     */
    override fun initData() {
        var map = basePostBody()
        map.sign()
        mViewModel.getOpenRoomInfo(map)
    }

    /**
     * Keeps tags single-choice: with four tags and position 2 the flags become 0,0,1,0. A position
     * outside the list clears every tag, which createVoiceRoom accepts as no tag.
     */
    private fun pickRoomTag(position: Int) {
        roomTagAdapter.data.forEachIndexed { index, any ->
            val roomTag = any
            if (position == index) {
                roomTag.is_select = 1
            } else {
                roomTag.is_select = 0
            }
        }
        roomTagAdapter.notifyDataSetChanged()
    }


    /**
     * Selects one background, keeps its URL for saving and previews it in iv_room_bg; index must
     * lie within the adapter data.
     */
    internal fun pickBGCover(index: Int) {
        roomBGtAdapter.data.forEach {
            it.is_select = 0
        }
        roomBGtAdapter.data[index].is_select = 1
        roomBGCover = roomBGtAdapter.data[index].img
        roomBGtAdapter.notifyDataSetChanged()
        Glide.with(this).load(roomBGCover).into(findViewById<ImageView>(R.id.iv_room_bg));
    }

    override fun onViewClick() {
        findViewById<ImageView>(R.id.back_btn).clickNoRepeat {
            finish()
        }
        findViewById<BLTextView>(R.id.confirm_btn).clickNoRepeat {
            createVoiceRoom()
        }
        roomTagAdapter.setOnItemClickListener { adapter, view, position ->
            pickRoomTag(position)
        }
        // Seat layouts follow the same single-choice rule as tags.
        roomSeatAdapter.setOnItemClickListener { adapter, view, position ->
            roomSeatAdapter.data.forEachIndexed { index, any ->
                val seat = any
                if (position == index) {
                    seat.is_select = 1
                } else {
                    seat.is_select = 0
                }
            }
            roomSeatAdapter.notifyDataSetChanged()
        }
        // Item 0 is the user's own background slot. While it has no image, tapping it opens the
        // picture selector with PickBgCoverCallback; once filled, it is selected like any other
        // item.
        roomBGtAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == 0){
                if (roomBGtAdapter.data[0].img.isNullOrBlank()) {
                    PermissionTipsDialogService.showForPictureSelector(
                        this,
                        PickBgCoverCallback(this)
                    )
                }else{
                    pickBGCover(0)
                }
            }else{
                pickBGCover(position)
            }
        }
        roomBGtAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cancel_iv) {
                // Removing the custom image empties slot 0 and moves the selection to item 1, so
                // the list needs at least two entries.
                roomBGtAdapter.data[0].img = ""
                pickBGCover(1)
            }
        }
        // Tapping the avatar opens the picture selector with PickAvatarCallback.
        findViewById<QMUIRadiusImageView>(R.id.iv_room_avatar).clickNoRepeat {
            PermissionTipsDialogService.showForPictureSelector(this, PickAvatarCallback(this))
        }
    }

    override fun registerVMObserve() {
        // Without the initial room info the form cannot be filled, so an error toasts its message
        // and closes the activity.
        mViewModel.mOpenRoomInfo.observe(this) {
            it.parseResult(
                OpenRoomSuccessHandler(this),
                { msg, code ->
                    toast(msg)
                    finish()
                })
        }
        mViewModel.mOSSAuth.observe(this) {
            it.parseResult({ response ->
                if (response.isNull()) {
                    toast(R.string.image_upload_failed_please_try_again)
                }
                if (!response.isNull()) {
                    // This is the Boolean-argument showLoading, not the companion one that takes a
                    // Context.
                    showLoading(false)
                    uploadFileByOSS(
                        response!!.access_key_id,
                        response.access_key_secret,
                        response.security_token,
                        response.end_point,
                        response.bucket_name,
                        null,
                        "voice_room/${response.uploadFileName}",
                        response.localFilePath,
                        onSuccess = UploadSuccessHandler(this, response, "voice_room"),
                        onError = { request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException? ->
                            dismissLoading()
                            findViewById<QMUIRadiusImageView>(R.id.iv_room_avatar).postDelayed({
                                // The failure toast is posted to the avatar view and shown 100 ms
                                // later rather than at once.
                                toast(R.string.image_upload_failed_please_try_again)
                            }, 100)
                        })
                }
            }, { msg, code ->
                toast(msg)
            })
        }
        // Success is handed to ChatInfoSuccessHandler with this activity; errors only toast.
        mViewModel.mVoiceRoomChatInfo.observe(this) {
            it.parseResult(ChatInfoSuccessHandler(this), { msg, code ->
                toast(msg)
            })
        }
    }

    /**
     * Names the background upload voice_room_bg_<user>_<millis><ext> and asks for OSS credentials;
     * the upload itself happens in the mOSSAuth observer.
     */
    internal fun uploadImage(media: LocalMedia) {
        val name = media.fileName
        try {
            // The extension keeps its dot, e.g. "a.jpg" gives ".jpg" and a name like
            // voice_room_bg_<user>_<millis>.jpg; a name without a dot makes subSequence throw,
            // which is caught: nothing is uploaded and the failure is toasted.
            val index = media.fileName.lastIndexOf(".")
            var extend = media.fileName.subSequence(index, media.fileName.length)
            val file = "voice_room_bg_${UserInfoManger.instance.getUserIdByToken()}_${
                System.currentTimeMillis(
                )
            }${extend}"
            // From Android Q on, the selector's androidQToPath is used; on older versions the
            // compressed copy's path is used.
            var path =
                if (SdkVersionUtils.isQ()) media.androidQToPath else media.compressPath
            mViewModel.getOSSAuth(file, path)
        } catch (e: Exception) {
            e.printStackTrace()
            toast(R.string.image_upload_failed_please_try_again)
        }
    }

    /**
     * Same steps as uploadImage except the name starts with voice_room_cover_, e.g.
     * voice_room_cover_<user>_<millis>.png; a name without a dot is caught and toasted the same
     * way.
     */
    internal fun uploadCoverImage(media: LocalMedia) {
        val name = media.fileName
        try {
            val index = media.fileName.lastIndexOf(".")
            var extend = media.fileName.subSequence(index, media.fileName.length)
            val file = "voice_room_cover_${UserInfoManger.instance.getUserIdByToken()}_${
                System.currentTimeMillis(
                )
            }${extend}"
            var path =
                if (SdkVersionUtils.isQ()) media.androidQToPath else media.compressPath
            mViewModel.getOSSAuth(file, path)
        } catch (e: Exception) {
            e.printStackTrace()
            toast(R.string.image_upload_failed_please_try_again)
        }
    }

    /**
     * Validates, then saves. The name must be non-blank, and a seat layout and a background must
     * be selected; each failed check toasts and returns. A tag is optional.
     */
    private fun createVoiceRoom() {
        val roomName = findViewById<BLEditText>(R.id.et_room_name).text
        if (roomName.isNullOrBlank()) {
            toast(getString(R.string.create_room_please_enter_name))
            return
        }
        var roomTag: String? = ""
        // If several items are flagged the last one wins; with none, roomTag stays an empty
        // string.
        roomTagAdapter.data.forEach {
            if (it.is_select == 1) {
                roomTag = it.text
            }
        }
        var seatLayout: String? = ""
        var seatSelect = false
        roomSeatAdapter.data.forEachIndexed { index, any ->
            val seat = any
            if (seat.is_select == 1) {
                seatLayout = seat.id
                seatSelect = true
            }
        }
        if (!seatSelect) {
            toast(getString(R.string.create_room_please_enter_mic))
            return
        }

        var bgSelect = false
        roomBGtAdapter.data.forEachIndexed { index, any ->
            val bg = any
            if (bg.is_select == 1) {
                bgSelect = true
            }
        }
        if (!bgSelect) {
            toast(getString(R.string.create_room_please_enter_bg))
            return
        }

        // Reads the text fields again at submit time; each switch maps to 1 when on and -1 when
        // off, never 0.
        fun doAction() {
            var map = basePostBody()
            map["room_name"] = "${findViewById<BLEditText>(R.id.et_room_name).text}"
            map["is_love_seat"] =
                if (findViewById<SwitchCompat>(R.id.love_seat_switch).isChecked) 1 else -1;
            map["mic_need_request"] =
                if (findViewById<SwitchCompat>(R.id.need_request_switch).isChecked) 1 else -1;
            map["room_bg_cover"] = roomBGCover ?: ""
            map["room_cover"] = roomCover ?: (roomInfo?.room_cover ?: "")
            map["room_notice"] = "${findViewById<BLEditText>(R.id.et_room_notice).text}"
            map["room_tag"] = roomTag ?: ""
            map["seat_layout"] = seatLayout ?: ""
            map["is_pre_open_room"] = isPreOpenRoom
            mViewModel.saveVoiceRoomInfo(map)
        }

        // Saving needs microphone access. If it is already granted the form is sent at once;
        // otherwise the dialog's callback requests RECORD_AUDIO, sends only when it is granted and
        // toasts when it is not.
        if (PermissionX.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            doAction()
        } else {
            MyDialogs(this).show(
                getString(R.string.please_authorize_microphone_access_first),
                "开启连麦房",
                getString(R.string.my_button_cancel),
                null,
                getString(R.string.my_button_grant)
            ) {
                PermissionX.init(this).permissions(Manifest.permission.RECORD_AUDIO)
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            doAction()
                        }
                        if (!allGranted) {
                            ToastUtil.toastShortMessage("需要录音权限才能和开启连麦房")
                        }
                    }
            }
        }
    }


}
