/*
 * Extends the Tencent TUI one-to-one chat fragment, adjusting its chat view and passing toolbar
 * clicks to the hosting MyC2CChatActivity. initView hides the title bar and forward buttons, then
 * wires up message clicks, image picking, an unlock broadcast and the toolbar buttons. The
 * ChatViewModel's flash-photo response either opens a detail dialog or shows a toast.
 * updateChatInfo shows or hides the recharge entry and the flash-photo button based on AppSDK's
 * cold-open config. The receiver registered in initView is unregistered in onDestroy, and the
 * inner presenter wraps each send so that a reply event is posted on success.
 */
package com.valrato.hole.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.IMC2CChatInfo
import com.valrato.hole.entity.vip.UnlockIMInfo
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.ui.activity.chat.ChatC2CDetailsActivity
import com.valrato.hole.ui.activity.chat.MyC2CChatActivity
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.dialog.FlashPhotoDetailDialog
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.ui.dialog.UnlockIMDialog
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.Bus
import com.valrato.hole.utils.onEvent
import com.valrato.hole.viewmodel.ChatViewModel
import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomIntroMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.FlashPhotoMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatFragment
import com.wuyr.activitymessenger.ActivityMessenger
import com.wuyr.activitymessenger.putExtras
import extension.log
import java.io.File

class MyC2CChatFragment : TUIC2CChatFragment(), View.OnClickListener {
    /**
     * Kept so onDestroy can unregister the same receiver instance that initView registered; it
     * stays null if initView never ran.
     */
    private var chatMsgReceiver: BroadcastReceiver? = null
    /**
     * Created directly, not through a ViewModelProvider, so it lives exactly as long as this
     * fragment object.
     */
    val mViewModel: ChatViewModel = ChatViewModel()

    override fun initView() {
        // Runs the base setup before this fragment changes the inherited titleBar and chatView
        // below.
        super.initView()

        titleBar.gone()
        chatView.forwardOneButton.gone()
        chatView.forwardMergeButton.gone()

        // The observer follows this fragment's lifecycle. Null data is ignored. A non-empty
        // photo_url opens the viewer dialog, and an empty one shows the server's error_toast_msg
        // instead.
        mViewModel.mSeeFlashPhotoRsp.observe(this) { resp ->
            resp.parseResult({ data ->
                if (null != data) {
                    if (data.photo_url.isNotEmpty()) {
                        val dialog =
                            FlashPhotoDetailDialog(data.photo_url)
                        dialog.show(parentFragmentManager, "")
                    } else {
                        toast(
                            data.error_toast_msg
                        )
                    }
                }
            })
        }
        chatView.messageLayout.setOnItemClickListener(object : OnItemClickListener {
            override fun onMessageLongClick(view: View, position: Int, message: TUIMessageBean?) {
                // Shifts the position down by one before showing the popup; onTextSelected applies
                // the same shift, so both paths point at the same menu item.
                chatView.messageLayout.showItemPopMenu(
                    position - 1,
                    message,
                    view
                )
            }

            override fun onMessageClick(view: View, position: Int, messageInfo: TUIMessageBean?) {
                // Null messages are ignored. A message can match at most one of the two type
                // checks below.
                messageInfo?.let { msg ->
                    if (msg is CustomIntroMessageBean) {
                        activity?.let {
                            val intent = Intent(it, PersonalInfoActivity::class.java).putExtras(
                                "userId" to msg.message.user_id.toString(),
                                "source" to "chat_detail"
                            )
                            // The profile screen may return a "relation" extra. The default of -1
                            // means it is absent, and only values of 0 or more reach the host
                            // activity; a returned 2, for example, calls changeRelationStatus(2).
                            ActivityMessenger.startActivityForResult(it, intent) { data ->
                                data?.apply {
                                    val relation = getIntExtra("relation", -1)
                                    if (relation >= 0) {
                                        (activity as MyC2CChatActivity?)?.changeRelationStatus(relation)
                                    }
                                }
                            }
                        }

                    }
                    if (msg is FlashPhotoMessageBean) {
                        // Requests the photo by its id. The result does not come back here but
                        // through the mSeeFlashPhotoRsp observer set up at the top of initView.
                        mViewModel.seeFlashPhoto(basePostBody().apply {
                            put("flash_photo_id", msg.message.flash_photo_id)
                        })
                    }

                }
            }

            override fun onUserIconClick(view: View, position: Int, message: TUIMessageBean) {
                jumpToUserInfoPage(message)
            }

            override fun onUserIconLongClick(
                view: View,
                position: Int,
                message: TUIMessageBean?
            ) {

            }

            override fun onRecallClick(view: View, position: Int, messageInfo: TUIMessageBean?) {
            }

            override fun onReEditRevokeMessage(
                view: View,
                position: Int,
                messageInfo: TUIMessageBean?
            ) {
                if (messageInfo == null) {
                    return
                }

                // Only messages whose msgType is 1 have their text element appended to the input
                // box; re-editing any other type does nothing.
                if (messageInfo.msgType == 1) {
                    chatView.inputLayout.appendText(messageInfo.getV2TIMMessage().getTextElem().getText())
                }
            }

            override fun onTextSelected(view: View, position: Int, messageInfo: TUIMessageBean?) {
                // Marks the item as selected, then shows the menu at position - 1, matching the
                // long-click path.
                chatView.messageLayout.setSelectedPosition(position)
                chatView.messageLayout.showItemPopMenu(position - 1, messageInfo, view)
            }

        })

        // Picks a single compressed image and hands its Uri to the input layout
        chatView.inputLayout.setCallback(object : IUIKitCallback<Any?>() {
            override fun onSuccess(data: Any?) {
                // The permission tips dialog comes first; the gallery opens only from its
                // callback.
                PermissionTipsDialogService.showForPictureSelector(this@MyC2CChatFragment) {
                    // Allows a single image, with preview and compression on and the Glide-backed
                    // engine for thumbnails.
                    PictureSelector.create(requireActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .isPreviewImage(true)
                        .isCompress(true)
                        .compressQuality(20)
                        .minimumCompressSize(200)
                        .imageEngine(GlideEngine())
                        .isAndroidQTransform(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: List<LocalMedia?>) {
                                // Only the first picked item is used, since maxSelectNum is 1.
                                if (result.size > 0) {
                                    val isAndroidQ = SdkVersionUtils.isQ()
                                    val media = result[0]
                                    // On Android Q and above the path comes from androidQToPath,
                                    // which isAndroidQTransform(true) asks the library to fill.
                                    // Older versions use the compressed file's path.
                                    val path =
                                        if (isAndroidQ) media!!.androidQToPath else media!!.compressPath
                                    val fileUri = Uri.fromFile(File(path))
                                    // The file Uri goes to the more-actions fragment's own
                                    // callback, which is where the input layout's image-send flow
                                    // continues.
                                    chatView.inputLayout
                                        .mInputMoreFragment
                                        .mCallback
                                        .onSuccess(fileUri)
                                } else {
                                    // An empty result is reported as an error with code 0 and a
                                    // localized message rather than being dropped silently.
                                    val e = "";
                                    var errorCode = 0
                                    val errorMsg = getString(R.string.please_select_picture)
                                    chatView.inputLayout
                                        .mInputMoreFragment
                                        .mCallback
                                        .onError(e, errorCode, errorMsg)
                                }
                            }

                            override fun onCancel() {}
                        })
                }
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
            }
        })
        // Removes the file-send and video-record actions from the input layout's options.
        chatView.inputLayout.disableSendFileAction(true)
        chatView.inputLayout.disableVideoRecordAction(true)

        // Shows the unlock dialog when the IM conversation needs to be unlocked
        this.chatMsgReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only this action is handled, and it is also the only one added to the filter
                // below.
                if ("im_need_unlock" == intent.action) {
                    // A missing extra becomes "{}", so Gson still builds an UnlockIMInfo with
                    // default fields.
                    val data = intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}"
                    data.log()
                    try {
                        val unlockIMInfo =
                            GsonUtils.fromJson(data, UnlockIMInfo::class.java)
                        // The dialog and keyboard are handled on the main thread; if parsing
                        // throws, no dialog is shown.
                        ThreadUtils.runOnUiThread {
                            UnlockIMDialog(
                                unlockIMInfo
                            ).show(childFragmentManager, "")
                            chatView.inputLayout.hideSoftInput()
                        }
                    } catch (ignore: Exception) {

                    }
                }

            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("im_need_unlock")
        // Registration happens only while a context is attached; chatMsgReceiver cannot be null
        // here because it was assigned just above.
        context?.apply {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(chatMsgReceiver!!, intentFilter)
        }

        // All seven controls share this fragment's onClick, which dispatches on the view id.
        chatView.mTvGoDate.setOnClickListener(this)
        chatView.mTvSayHi.setOnClickListener(this)
        chatView.mTvFlashPhoto.setOnClickListener(this)
        chatView.mTvRandomTopic.setOnClickListener(this)
        chatView.mTvPlayTruth.setOnClickListener(this)
        chatView.mTvPlayChallenge.setOnClickListener(this)
        chatView.mIvFirstRechargeEntry.setOnClickListener(this)
        // The entry starts hidden; updateChatInfo decides later whether to show it.
        chatView.mIvFirstRechargeEntry.gone()

    }

    override fun initC2CChatPresenter() {
        // Installs the inner presenter so every outgoing message goes through its wrapped
        // sendMessage; its listeners are set up right after it is created.
        presenter = MyC2CChatPresenter()
        presenter.initListener()
    }

    private fun jumpToUserInfoPage(message: TUIMessageBean) {
        // A sender id of five characters or fewer is treated as bad data and only shows a toast.
        // For example, "12345" is rejected, while "123456" opens ChatC2CDetailsActivity with that
        // id as chatId.
        if (message.v2TIMMessage.sender.length <= 5) {
            toast(R.string.abnormal_data_msg)
        } else {
            activity?.let {
                it.startActivity(
                    Intent(it, ChatC2CDetailsActivity::class.java).putExtras(
                        "chatId" to message.v2TIMMessage.sender
                    )
                )
            }
        }
    }

    /**
     * Returns true when it used the back press to leave forward-select mode, so the caller should
     * not close the screen; otherwise it returns false.
     */
    fun onBackPressed(): Boolean {
        if (chatView.forwardLayout.visibility == View.VISIBLE) {
            chatView.resetForwardState("")
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in initView, using the same receiver instance.
        chatMsgReceiver?.let { receiver ->
            context?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks do nothing unless the host is MyC2CChatActivity, which holds the actual actions.
        if (activity is MyC2CChatActivity) {
            val activity1 = activity as MyC2CChatActivity
            when (v?.id) {
                R.id.btn_go_date -> activity1.goOnDate()
                R.id.btn_say_hi -> activity1.sayHi()
                R.id.btn_flash_photo -> activity1.sendFlashPhoto()
                R.id.btn_random_topic -> activity1.randomTopic()
                R.id.btn_play_truth -> activity1.playTruth()
                R.id.btn_play_challenge -> activity1.playChallenge()
                R.id.first_recharge_entry -> {
                    // Hides the entry once tapped. If show_vip_entrance is 1, click_url opens; any
                    // other value opens the first-recharge dialog. With no config or no
                    // chat_detail_info, only the hiding happens.
                    requireView().findViewById<View>(R.id.first_recharge_entry).gone()
                    AppSDK.coldOpenAppConfig?.chat_detail_info?.apply {
                        if (show_vip_entrance == 1) {
                            AppSDK.openUrl(click_url)
                        } else {
                            activity1.showFirstRechargeDialog()
                        }
                    }
                }

            }

        }


    }

    fun updateSendGift(tips: String, hasSendVip: Boolean) {

    }

    fun updateChatInfo(info: IMC2CChatInfo) {
        // The VIP image wins when both flags are 1, and with neither flag set the entry is hidden.
        // A null config leaves the entry's visibility unchanged.
        AppSDK.coldOpenAppConfig?.chat_detail_info?.apply {
            if (show_vip_entrance == 1) {
                Glide.with(this@MyC2CChatFragment).load(ad_image_url)
                    .into(chatView.mIvFirstRechargeEntry)
                chatView.mIvFirstRechargeEntry.visible()
            } else if (show_first_recharge_entrance == 1) {
                Glide.with(this@MyC2CChatFragment).load(first_recharge_img)
                    .into(chatView.mIvFirstRechargeEntry)
                chatView.mIvFirstRechargeEntry.visible()
            } else {
                chatView.mIvFirstRechargeEntry.gone()
            }
        }

        // Any nonzero hidden_flash, such as 1 or 2, hides the flash-photo button; only 0 shows it.
        if (info.hidden_flash != 0) {
            chatView.mTvFlashPhoto.gone()
        } else {
            chatView.mTvFlashPhoto.visible()
        }
    }

    /**
     * Declared inner so sendMessage can reach the fragment's context for event logging.
     */
    inner class MyC2CChatPresenter : C2CChatPresenter() {
        override fun sendMessage(
            message: TUIMessageBean,
            retry: Boolean,
            callBack: IUIKitCallback<TUIMessageBean?>?
        ) {
            // Forwards the result unchanged to the caller's callback, posting the reply event only
            // after a successful send.
            val sendCallback = object : IUIKitCallback<TUIMessageBean?>() {
                override fun onSuccess(data: TUIMessageBean?) {
                    callBack?.onSuccess(data)
                    // a chat opened from a bottle reply marks it answered ("imsend")
                    Bus.post(Bus.CHAT_MSG_REPLY, "")
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    callBack?.onError(module, errCode, errMsg)
                }
            }
            super.sendMessage(message, retry, sendCallback)
            // Logged as soon as the send is handed to the base presenter, whether or not it later
            // succeeds.
            context.onEvent("send_message_1", "\u53d1\u8fc71\u6761\u6d88\u606f", 1)
        }
    }
}
