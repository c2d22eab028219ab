/*
 * Runs a one-to-one chat screen: it builds a ChatInfo from the launching intent's extras, hosts
 * MyC2CChatFragment for the conversation, and derives the other user's numeric id by dropping the
 * first five characters of the chat id. That id drives the view-model requests for warning info,
 * chat info, the other user's profile, follows, calls and gifts; each result comes back through an
 * observer set up in registerVMObserve. Incoming gift broadcasts are animated at once, or queued
 * in GiftAnimLayout's static queues and replayed from onResume. chat() must run before initData(),
 * because initData reads the chatId that chat() sets, and onNewIntent repeats both after clearing
 * per-chat state. Broadcast receivers and IM listeners registered during setup are removed in
 * onDestroy.
 */
package com.valrato.hole.ui.activity.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.qssq666.giftmodule.bean.GiftModel
import cn.qssq666.giftmodule.bean.GiftUserInfo
import cn.qssq666.giftmodule.interfacei.IGiftModel
import cn.qssq666.giftmodule.periscope.GiftAnimLayout
import cn.qssq666.giftmodule.periscope.UserInfoPair
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.IMC2CChatInfo
import com.valrato.hole.entity.bar.BarSendGiftEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.isNumber
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.ui.activity.accompany.AccompanyStoreActivity
import com.valrato.hole.ui.activity.bar.BigShowGiftAct
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.AccompanyOrderDialog
import com.valrato.hole.ui.dialog.BarGiftShopDialog
import com.valrato.hole.ui.dialog.BigShowGiftDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.CommonUseInputTextDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.ui.fragment.MyC2CChatFragment
import com.valrato.hole.utils.Bus
import com.valrato.hole.utils.onEvent
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.valrato.hole.viewmodel.ChatViewModel
import com.valrato.hole.widget.GlideEngine
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.noober.background.view.BLTextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.wuyr.activitymessenger.startActivity
import java.io.File

class MyC2CChatActivity : BaseVMActivity<ChatViewModel>() {
    val theSameAdapter by lazy {
        TheSameAdapter()
    }
    private val accompanyViewModel = AccompanyTabViewModel()
    /**
     * Lazy so that chat() and onDestroy add and remove the same listener instance; only custom C2C
     * messages whose sender id equals the current chatId trigger an order refresh.
     */
    private val refreshCommandListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        object : V2TIMSimpleMsgListener() {
            override fun onRecvC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
                if (sender?.userID == chatId) {
                    refreshOrder()
                }
            }
        }
    }
    /**
     * Copied from ChatInfo.id in chat(); later methods cut the numeric user id out of it from
     * index 5 onward.
     */
    var chatId: String? = null
    /**
     * Stays 0 until initData finds a positive number after the first five characters of chatId;
     * the gift button and presentVIP do nothing while it is 0.
     */
    private var userID = 0
    /**
     * Taken from the "bottle_reply_id" extra; a positive value makes initData report the reply as
     * "read" and the chat_msg_reply event report it as "imsend".
     */
    private var bottleReplyId = 0
    var oppositeInfo: OtherUserInfoEntity? = null
    private var lastClickTime: Long = 0L

    var c2cChatInfo: IMC2CChatInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Broadcasts may arrive off the main thread, so handling is posted to the UI thread
        // because it touches views and starts activities.
        chatMsgReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                runOnUiThread {
                    when (intent.action) {
                        "ON_RECEIVE_ROOM_GIFT_MSG" -> {
                            // A missing extra falls back to an empty JSON object, so Gson gets a
                            // JSON string instead of null.
                            val data = intent.getStringExtra("CHAT_MSG_DATA_KEY")
                                ?: "{}"
                            val gift = Gson().fromJson(
                                data,
                                BarSendGiftEntity::class.java
                            )
                            onShowReceiveGift(gift)
                        }
                        "with_chat_refresh_order" -> {
                            refreshOrder()
                        }
                    }
                }
            }
        }
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach it; onDestroy unregisters it through chatMsgReceiver.
        val filter = IntentFilter()
        filter.addAction("ON_RECEIVE_ROOM_GIFT_MSG")
        filter.addAction("with_chat_refresh_order")
        LocalBroadcastManager.getInstance(this).registerReceiver(chatMsgReceiver!!, filter)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs every time the activity comes back to the front, so the order list is refreshed
        // after returning from other screens or dialogs.
        refreshOrder()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Read before chat(intent) because initChat passes bottleReplyId into the fragment's
        // arguments.
        bottleReplyId = intent.getIntExtra("bottle_reply_id", 0)
        chat(intent)
        val filterLocal = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "c2c_click_gift_button" -> {
                        //点击赠送礼物按钮
                        if (userID > 0) {
                            // Only opened once userID is positive, so a chat id without a numeric
                            // part never opens the gift shop.
                            BarGiftShopDialog(source = "c2c", userID = userID)
                                .show(
                                    supportFragmentManager,
                                    ""
                                )
                        }
                    }
                }
            }
        }
        // A vertical list backed by theSameAdapter; nothing else in this class fills it.
        val rvSame = findViewById<RecyclerView>(R.id.rv_same)
        rvSame.layoutManager =
            LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        rvSame.adapter = theSameAdapter
        val ryAccompanyOrder = findViewById<RecyclerView>(R.id.ry_accompany_order)
        ryAccompanyOrder.layoutManager =
            LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        // The adapter takes four callbacks, each given the tapped order: rate it, open the order
        // dialog, report it as not completed, and confirm it as completed.
        val toAnyTimeAdapter = AccompanyOrderAdapter({
            OptionPicker(this).apply {
                setTitle("评价订单")
                setData(
                    listOf("非常满意", "满意", "一般", "不满意")
                )
                // The chosen rating text is sent as the comment together with the order_id of the
                // order the adapter passed in.
                setOnOptionPickedListener { position, item ->
                    accompanyViewModel.accompanyCommentOrder(basePostBody().also { map ->
                        map["order_id"] = it.order_id
                        map["comment"] = item
                    })
                }
            }.show()
        }, {
            // The dialog's callback refreshes the order list once the dialog reports back.
            AccompanyOrderDialog(0, it.order_id) {
                refreshOrder()
            }.show(supportFragmentManager, "")
        }, {
            MyDialogs(this)
                .show(
                    "确定订单未完成？",
                    "我们将退款给老板",
                    "取消",
                    null,
                    "确定"
                ) {
                    // After the first confirmation, a text dialog asks for the reason; only
                    // dialogType 1 sends the cancel request, with the typed text as the comment.
                    CommonUseInputTextDialog.newInstance(
                        "填写订单未完成原因", leftText = "取消", rightText = "确定"
                    ).setCustomCallback { dialogType, data ->
                        if (dialogType == 1) {
                            accompanyViewModel.accompanyCancelOrder(basePostBody().also { map ->
                                map["order_id"] = it.order_id
                                map["comment"] = data as String
                            })
                        }
                    }.show(supportFragmentManager, "")
                }
        }, {
            MyDialogs(this)
                .show("确定订单已经完成？",
                    "完成后，订单将消失",
                    "取消",
                    null,
                    "确定"
                ) {
                    // Sends only the order id; the result reaches the mActionOrderRsp observer.
                    accompanyViewModel.accompanyFinishOrder(
                        basePostBody().also { map ->
                            map["order_id"] = it.order_id
                        }
                    )
                }
        }
        )

        ryAccompanyOrder.adapter = toAnyTimeAdapter
        filter.addAction("c2c_click_gift_button")
        filterLocal.registerReceiver(broadcastReceiver, filter)
        // Kept in a field because the receiver is a local object here and onDestroy needs the same
        // instance to unregister it.
        giftButtonReceiver = broadcastReceiver
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused activity gets a new chat target, so per-chat state is reset before chat() and
        // initData() rebuild it; otherwise the old userID and chat info would remain until the new
        // requests returned.
        bottleReplyId = intent.getIntExtra("bottle_reply_id", 0)
        userID = 0
        c2cChatInfo = null
        chat(intent)
        initData()
    }

    override fun initData() {
        // For example, a chatId of nine characters ending in "1024" gives str "1024" and userID
        // 1024; an id of five characters or fewer, or one whose tail is not a positive number,
        // skips all four requests.
        chatId?.let {
            if (it.length > 5) {
                val str = it.subSequence(5, it.length).toString()
                if (str.isNumber() && str.toLong() > 0) {
                    userID = str.toInt()
                    mViewModel.getAccountWarningInfo(basePostBody().also {
                        it["source"] = "chat"
                        it["user_id"] = userID
                    })
                    mViewModel.getC2CChatInfo(basePostBody().also {
                        it["chat_user_id"] = userID
                    })
                    mViewModel.getFirstRechargeInfo(basePostBody().also {
                        it["source"] = "c2c"
                    })
                    refreshOrder()
                }

            }
        }
        // Removing before adding keeps a single registration of simpleMsgListener when initData
        // runs again from onNewIntent.
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener)
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener)
        // Marks the bottle reply as read when the chat is opened from a reply; it.sign() is called
        // after all fields are set, presumably so the signature covers them.
        if (bottleReplyId > 0) {
            mViewModel.updateReplyStatus(basePostBody().also {
                it["reply_id"] = bottleReplyId
                it["reply_status"] = "read"
                it.sign()
            })
        }

    }

    override fun layoutId(): Int = R.layout.activity_my_c2c_chat

    override fun onViewClick() {
        // A double tap hides the VIP tips bar; a single tap does nothing.
        findViewById<LinearLayout>(R.id.ly_chat_vip_tips).setOnTouchListener(
            DoubleTouchListener(object : DoubleTouchListener.DoubleClickCallBack {
                override fun doubleClick(v: View?, x: Float, y: Float) {
                    findViewById<LinearLayout>(R.id.ly_chat_vip_tips).gone()
                }

                override fun oneClick(v: View?) {
                }
            })
        )
        // The clicked view's id selects the action; the two call entries differ only in
        // call_source ("chat" by default versus "burn_chat").
        setOnclickNoRepeat(
            findViewById<ImageView>(R.id.back_btn),
            findViewById<BLTextView>(R.id.title_tv),
            findViewById<ImageView>(R.id.invite_cheers_iv),
            findViewById<LinearLayout>(R.id.lv_call),
            findViewById<BLTextView>(R.id.focus_btn)
        ) {
            when (it.id) {
                R.id.back_btn -> finish()
                R.id.invite_cheers_iv -> preCall()
                R.id.lv_call -> preCall(source = "burn_chat")
                R.id.title_tv -> startActivity<ChatC2CDetailsActivity>("chatId" to chatId)
                R.id.focus_btn -> followOpposite()
            }
        }
    }

    override fun registerVMObserve() {
        // Each response goes through parseResult with a success handler and an error handler;
        // several observers ignore errors by passing an empty lambda.
        mViewModel.mSendFlashPhotoRsp.observe(this) {
            parseResult(it, SendFlashPhotoResultHandler(this), SendFlashErrorToast(this))
        }
        accompanyViewModel.mAccompanyUnCompleteOrderRspEntity.observe(this) {
            parseResult(it, AccompanyOrderHandler(this), { _, _ ->
            })
        }
        accompanyViewModel.mActionOrderRsp.observe(this) {
            parseResult(it, {
            }, { _, _ ->
            })
        }

        mViewModel.mFirstRechargeInfo.observe(this) {
            parseResult(it, FirstRechargeInfoHandler(this), { _, _ ->
            })
        }

        mViewModel.mPreCallBarCall.observe(this) {
            parseResult(it, BarCallHandler(this), BarCallErrorToast(this))
        }
        mViewModel.mAccountWarningInfo.observe(this) {
            parseResult(it, AccountWarningHandler(this), AccountWarningErrorToast(this))

        }
        mViewModel.mC2CChatInfo.observe(this) {
            parseResult(it, ChatInfoObserver(this), ChatErrorHandler(this))
        }
        mViewModel.mOtherUserInfo.observe(this) {
            parseResult(it, OppositeUserInfoObserver(this))
        }

        mViewModel.mRandomGiftRsp.observe(this) {
            parseResult(it, RandomGiftObserver(this))
        }

        mViewModel.mRandomTopicEntity.observe(this) {
            parseResult(it, RandomTopicObserver(this))
        }
        mViewModel.mUserFollow.observe(this) {
            // After a successful follow the profile is fetched again so the screen shows the new
            // relation.
            if (it.isSuccess()) {
                toast(R.string.follow_success)
                getOppositeInfo()
            } else {
                toast(it.message)
            }
        }

        // Both limit events open the VIP purchase screen and differ only in vip_source, which
        // tells it which limit was hit.
        Bus.observe<String>("chat_limited", this) {
            startActivity<VipPurchaseActivity>(
                "vip_source" to "chat_limit",
                "vip_item_name" to "chat"
            )
        }

        Bus.observe<String>("block_chat_permission", this) {
            startActivity<VipPurchaseActivity>(
                "vip_source" to "block_chat_permission",
                "vip_item_name" to "chat"
            )
        }
        // Shows the message carried by the event in a single-button dialog.
        Bus.observe<String>("chat_limited_error", this) {
            CommonUseDialog.newInstance(
                getString(R.string.im_chat_tip_msg),
                it,
                rightText = "OK",
                oneBtn = true
            ).show(supportFragmentManager, "")
        }
        Bus.observe<Int>("purchase_vip_success", this) {
        }
        // The reply status moves from "read" (set in initData) to "imsend" once a reply message is
        // sent in this chat.
        Bus.observe<String>("chat_msg_reply", this) {
            if (bottleReplyId > 0) {
                mViewModel.updateReplyStatus(basePostBody().also {
                    it["reply_id"] = bottleReplyId
                    it["reply_status"] = "imsend"
                    it.sign()
                })
            }
        }
    }

    override fun onBackPressed() {
        // The fragment handles back first, for example to close an open panel; only when it
        // returns false does the activity finish.
        chatFragment?.let {
            if (it.onBackPressed()) return
        }
        super.onBackPressed()
    }

    /**
     * matchType selects the call kind ("" by default, "qa" or "risk" from the game buttons);
     * source records which entry point started it.
     */
    fun preCall(matchType: String = "", source: String = "chat") {
        chatId?.let {
            if (it.length > 5) {
                val str = it.subSequence(5, it.length).toString()
                mViewModel.preCall(
                    basePostBody().also {
                        // A tail that is not an Int sends an empty call_uid rather than aborting
                        // the request.
                        it["call_uid"] = str.toIntOrNull() ?: ""
                        it["call_source"] = source
                        it["match_type"] = matchType
                        it.sign()
                    }
                )
                // Records an analytics event with a count of 1 for each call attempt.
                onEvent(this, "precall", "发起呼叫", 1)
            }
        }
    }


    private fun chat(intent: Intent) {
        val extras = intent.extras
        // Without a logged-in TUI user or any extras there is nothing to open, so the extras are
        // handed to the splash screen and this activity closes.
        if (TUILogin.isUserLogined().not() || extras == null) {
            startSplashActivity(extras)
            finish()
            return
        }

        // A null result (unknown chatType or empty chat id) shows a toast and closes the screen.
        val chatInfo = getChatInfo(intent)
        if (chatInfo != null) {
            initChat(chatInfo)
            chatId = chatInfo.id
            findViewById<BLTextView>(R.id.title_tv).text = chatInfo.chatName
            getOppositeInfo()
        } else {
            ToastUtil.toastShortMessage("init chat failed , chatInfo is empty.")
            finish()
        }

        // Registers refreshCommandListener so the other user's custom messages refresh the order
        // list.
        PonyIMManger.instance.addSimpleListener(refreshCommandListener)
    }

    var chatFragment: MyC2CChatFragment? = null

    /**
     * Builds a new fragment per chat, passing ChatInfo and bottleReplyId as arguments, and keeps a
     * reference for onBackPressed.
     */
    private fun initChat(chatInfo: ChatInfo) {
        val chatFragment = MyC2CChatFragment()
        val bundle = Bundle()
        bundle.putSerializable("chatInfo", chatInfo)
        bundle.putInt("bottle_reply_id", bottleReplyId)
        chatFragment.arguments = bundle
        this.chatFragment = chatFragment
        // commitAllowingStateLoss does not throw when state is already saved, which can happen
        // when onNewIntent arrives while the activity is stopped.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.empty_view, this.chatFragment!!)
            .commitAllowingStateLoss()
    }

    private fun getOppositeInfo() {
        if (chatId.isNullOrEmpty()) {
            return
        }
        // The "hole_admin" account has no numeric tail, so no profile request is made for it.
        if (chatId == "hole_admin") {
            return
        }
        // If the tail is not a number, toLong throws and the exception is swallowed, so no profile
        // request is sent.
        try {
            val userID = chatId!!.substring(5, chatId!!.length)
            mViewModel.getOtherUserInfo(
                basePostBody().also {
                    it["user_id"] = userID.toLong()
                    it.sign()
                }
            )

        } catch (e: Exception) {

        }
    }

    fun changeRelationStatus(relation: Int) {
    }

    private fun followOpposite() {
        if (chatId.isNullOrEmpty()) {
            return
        }
        if (chatId == "hole_admin") {
            return
        }
        // A non-numeric tail throws in toInt and is reported with a toast instead of sending the
        // follow.
        try {
            val userID = chatId!!.substring(5, chatId!!.length).toInt()
            mViewModel.userFollow(
                basePostBody().also {
                    it["user_id"] = userID
                    it["sign"] = networkSignature(it)
                }
            )
        } catch (e: Exception) {
            toast(R.string.data_abnormal_and_cannot_follow)
        }
    }

    private fun getChatInfo(intent: Intent): ChatInfo? {
        val chatType = intent.getIntExtra("chatType", 0)
        // chatType 1 builds a plain ChatInfo and 2 builds a GroupInfo; any other value, including
        // a missing extra (0), returns null right away.
        val chatInfo: ChatInfo? = when (chatType) {
            1 -> ChatInfo()
            2 -> GroupInfo()
            else -> return null
        }
        chatInfo?.apply {
            type = chatType
            id = intent.getStringExtra("chatId")
            chatName = intent.getStringExtra("chatName")
            val draft = DraftInfo()
            draft.draftText = intent.getStringExtra("draftText")
            draft.draftTime =
                intent.getLongExtra("draftTime", 0L)
            this.draft = draft
            isTopChat = intent.getBooleanExtra("isTopChat", false)
            // The serialized V2TIMMessage extra is converted into the chat library's message type
            // so the fragment can jump to that message.
            locateMessage =
                ChatMessageBuilder.buildMessage(intent.getSerializableExtra("locateMessage") as V2TIMMessage?)
            atInfoList = intent.getSerializableExtra("atInfoList") as List<Nothing>?
            faceUrl = intent.getStringExtra("faceUrl")
            // Group-only fields are filled only when the object was built as a GroupInfo, so the
            // cast cannot fail here.
            if (chatType == 2) {
                with(this as GroupInfo) {
                    groupName = intent.getStringExtra("groupName")
                    groupType = intent.getStringExtra("groupType")
                    joinType =
                        intent.getIntExtra("joinType", 0)
                    memberCount =
                        intent.getIntExtra("memberCount", 0)
                    setMessageReceiveOption(intent.getBooleanExtra("receiveOption", false))
                    notice = intent.getStringExtra("notice")
                    owner = intent.getStringExtra("owner")
                    memberDetails =
                        intent.getSerializableExtra("memberDetails") as List<Nothing>?
                }
            }
        }
        // A chat without an id cannot be opened, so an empty id is treated the same as an unknown
        // type.
        return if (!TextUtils.isEmpty(chatInfo?.id)) {
            chatInfo
        } else null
    }

    /**
     * Opens the splash screen through TUICore by its registered name, passing the original extras
     * on.
     */
    private fun startSplashActivity(bundle: Bundle?) {
        TUICore.startActivity(this, "SplashActivity", bundle)
        finish()
    }

    private var chatMsgReceiver: BroadcastReceiver? = null
    private var giftButtonReceiver: BroadcastReceiver? = null
    private val simpleMsgListener = object : V2TIMSimpleMsgListener() {}

    /**
     * Undoes every registration made in onCreate, initView, chat and initData so this activity is
     * not called after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        PonyIMManger.instance.removeSimpleListener(refreshCommandListener)
        chatMsgReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        giftButtonReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener)
    }

    /**
     * Requests a random greeting for the other user; the id is sent as a one-element list of Long.
     */
    fun sayHi() {
        mViewModel.getRandomHiGif(basePostBody().also {
            it["to_user_ids"] = listOf(chatId!!.substring(5, chatId!!.length).toLong())
            it["source"] = "c2c"
        })
    }

    /**
     * The picker opens only after the permission tip callback reports true; the chosen image goes
     * to FlashPhotoSelectListener, and the send result comes back through mSendFlashPhotoRsp.
     */
    fun sendFlashPhoto() {
        PermissionTipsDialogService.showForPictureSelector(this) {
            if (it) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .isPreviewImage(true)
                    .isCompress(true)      //是否压缩
                    .compressQuality(20)   //压缩图片清晰度0~100，数值越小越模糊
                    .minimumCompressSize(200)
                    .imageEngine(GlideEngine())
                    .isCamera(true)
                    .isAndroidQTransform(true)
                    .forResult(FlashPhotoSelectListener(this))
            }
        }
    }

    /**
     * Requests random chat topics for the other user; the result is handled by
     * RandomTopicObserver.
     */
    fun randomTopic() {
        mViewModel.getRandomChatMsgs(
            basePostBody().also {
                it["to_user_ids"] = listOf(chatId!!.substring(5, chatId!!.length).toLong())
            }
        )
    }

    /**
     * A date invitation uses a plain call with the default match type and source.
     */
    fun goOnDate() {
        preCall()
    }

    fun playTruth() {
        preCall(matchType = "qa")
    }

    fun playChallenge() {
        preCall(matchType = "risk")
    }

    /**
     * Opens VIP purchase as a gift for the other user; does nothing until userID is known.
     */
    fun presentVIP() {
        if (userID <= 0) return
        startActivity<VipPurchaseActivity>(
            "vip_source" to "vip_gift",
            "receive_user_id" to userID
        )
    }

    /**
     * Passes userID as a Long, which is 0 if the chat id had no numeric part.
     */
    fun jumpToAccompanyStore() {
        startActivity<AccompanyStoreActivity>("userId" to userID.toLong())
    }

    /**
     * Same request as in initData but with source "user_click"; FirstRechargeInfoHandler handles
     * the response.
     */
    fun showFirstRechargeDialog() {
        mViewModel.getFirstRechargeInfo(
            basePostBody().also {
                it["source"] = "user_click"
            }
        )
    }

    /**
     * Takes at most one queued gift and one queued big-show URL per call, removing each from
     * GiftAnimLayout's queue before showing it so it is not replayed.
     */
    private fun onTryShowReceiveGift() {
        val nextGift = GiftAnimLayout.getNextUserGift()
        val nextBigShowGiftUrl = GiftAnimLayout.getNextBigShowUrl()
        if (nextGift != null) {
            GiftAnimLayout.removeUserGift(nextGift)
            findViewById<GiftAnimLayout>(R.id.voice_room_gift_layout)
                .showNewGift(this, nextGift.first, nextGift.second)
        }
        if (nextBigShowGiftUrl != null) {
            GiftAnimLayout.removeBigShowUrl(nextBigShowGiftUrl)
            onShowPagAnimation(nextBigShowGiftUrl)
        }
    }

    /**
     * Converts the broadcast entity into the gift module's user and gift models.
     */
    private fun onShowReceiveGift(gift: BarSendGiftEntity) {
        val userInfo = GiftUserInfo()
        userInfo.userId = gift.send_user_id.toString()
        userInfo.avatarUrl = gift.avatar
        userInfo.name = gift.nick_name
        val giftModel: IGiftModel = GiftModel(gift.name, gift.gift_hit_num, gift.gift_icon)

        // With a destroyed fragment manager the screen cannot show the gift, so both parts are
        // queued for onTryShowReceiveGift.
        if (supportFragmentManager.isDestroyed) {
            GiftAnimLayout.addUserGift(UserInfoPair(userInfo, giftModel))
            GiftAnimLayout.addBigShowUrl(gift.big_show_url)
        } else {
            findViewById<GiftAnimLayout>(R.id.voice_room_gift_layout)
                .showNewGift(this, userInfo, giftModel)
            onShowPagAnimation(gift.big_show_url)
        }
    }

    var bigShowGiftDialog: BigShowGiftDialog? = null
    /**
     * Null or empty URLs are ignored; otherwise the animation plays only when no big-show dialog
     * is playing and the activity is resumed, and in every other case the URL is queued.
     */
    private fun onShowPagAnimation(bigShowGiftUrl: String) {
        if (bigShowGiftUrl.isNull()) return
        if (bigShowGiftUrl.isEmpty()) return

        // A null dialog counts as not playing.
        if (bigShowGiftDialog?.isPlaying != true) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // The cache file name is the MD5 of the URL, so each URL maps to one file and a
                // second gift with the same URL reuses the download.
                val name = MD5Utils.md5Encode(bigShowGiftUrl)
                val file = File(externalCacheDir, name)
                if (file.exists()) {
                    val filePath = file.path
                    onShowPagFile(bigShowGiftUrl, filePath)
                } else {
                    // setUniquePath(false) keeps the download at the MD5 name, so the
                    // file.exists() check above finds it next time.
                    DownloadImpl.getInstance(this).url(bigShowGiftUrl)
                        .target(File(externalCacheDir, name))
                        .setUniquePath(false) //不允许重定向使用新的文件名
                        .enqueue(object :
                            DownloadListenerAdapter() {
                            override fun onResult(
                                throwable: Throwable?,
                                path: Uri?,
                                url: String,
                                extra: Extra?
                            ): Boolean {
                                // A failed download deletes the partial file so a later exists()
                                // check does not treat it as complete.
                                if (throwable != null) {
                                    File(externalCacheDir, name).delete()
                                    return true
                                }
                                path?.path?.let { filePath ->
                                    onShowPagFile(bigShowGiftUrl, filePath)
                                }
                                return true
                            }
                        })
                }
            } else {
                // Not resumed yet: queued so onResume plays it through onTryShowReceiveGift.
                GiftAnimLayout.addBigShowUrl(bigShowGiftUrl)
            }
        } else {
            GiftAnimLayout.addBigShowUrl(bigShowGiftUrl)
        }
    }

    /**
     * Plays the animation in BigShowGiftAct, passing both the URL and the local file path as
     * extras.
     */
    fun onShowPagFile(bigShowUrl: String, filePath: String) {
        val intent = Intent(MyApplication.app, BigShowGiftAct::class.java)
        intent.putExtra("big_show_url_key", bigShowUrl)
        intent.putExtra("big_show_file_key", filePath)
        startActivity(intent)
        // Passing 0 for both animations removes the window transition, so the animation appears
        // directly over the chat.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        // Each return to the front replays queued gifts that arrived while the screen could not
        // show them.
        super.onResume()
        onStartAnimation()
    }

    private fun onStartAnimation() {
        onTryShowReceiveGift()
    }

    private fun refreshOrder() {
    }

    /**
     * Returns false to turn off the base class title bar for this screen.
     */
    override fun showTitle(): Boolean {
        return false
    }

    override fun initImmersionBar() {
    }
}
