/*
 * Runs a one-to-one chat room screen between the signed-in user and one other user (chatUid). It
 * loads the room through BarChatViewModel and renders both users, a game or menu panel, gifts, a
 * live-typing text panel and, optionally, a voice call over TRTCVoiceRoom. Server state arrives
 * two ways, as LiveData results observed in registerVMObserve and as local broadcasts dispatched
 * by onReceiveOnUi, and both update the views and the shared call entity. State goes out to the
 * peer as silent custom IM messages through sendCustomMsg, and to the server as signed request
 * bodies. A voice call is a handshake: the inviter creates a room keyed by its own user id, tells
 * the peer, and sends a TRTC invitation once the peer enters, while isVoiceChatInviting, inviteID
 * and didVoiceChat track how far it has got.
 */
package com.valrato.hole.ui.activity.bar

import android.Manifest
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import cn.qssq666.giftmodule.bean.GiftModel
import cn.qssq666.giftmodule.bean.GiftUserInfo
import cn.qssq666.giftmodule.periscope.GiftAnimLayout
import cn.qssq666.giftmodule.periscope.UserInfoPair
import com.bumptech.glide.Glide
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarCallGameInfoEntity
import com.valrato.hole.entity.bar.BarCallGameRiskGirdInfoEntity
import com.valrato.hole.entity.bar.BarCallMenuEntity
import com.valrato.hole.entity.bar.BarSendGiftEntity
import com.valrato.hole.entity.bar.BarSweetShowEntity
import com.valrato.hole.entity.bar.BarUserEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.scheduleOnce
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.CharMsgHelper
import com.valrato.hole.manger.ChatTextLivingState
import com.valrato.hole.manger.FloatViewManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.services.CallingKeepAliveFeature
import com.valrato.hole.ui.activity.setting.ReportUserActivity
import com.valrato.hole.ui.activity.user.actPersonalInfo
import com.valrato.hole.ui.dialog.BarGiftShopDialog
import com.valrato.hole.ui.dialog.BigShowGiftDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.SweetDetailDialog
import com.valrato.hole.utils.DeviceUtils
import com.valrato.hole.utils.onEvent
import com.valrato.hole.viewmodel.BarChatViewModel
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.tools.ScreenUtils
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.permissionx.guolindev.PermissionX
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.trtc.TRTCCloudDef
import com.wuyr.activitymessenger.ActivityMessenger
import com.wuyr.activitymessenger.get
import kotlinx.android.synthetic.main.activity_bar_chat.*
import java.io.File
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import org.apache.commons.lang3.StringUtils
import org.libpag.PAGView

/**
 * Broadcast and timer callbacks switch to the UI thread with runOnUiThread before they touch views
 * or the screen's fields.
 */
class BarChatActivity : BaseVMActivity<BarChatViewModel>() {
    val giftAdapter: BarAllGiftAdapter by lazy { BarAllGiftAdapter() }
    /**
     * Backs sweet_show_rv. showSweetView adds a single text footer to it and re-notifies it each
     * time the panel opens.
     */
    val sweetAdapter: BarSweetRecordAdapter by lazy { BarSweetRecordAdapter() }
    /**
     * Holds the risk game's grid cells from gameInfo.risk_gird_infos. Cells whose open_user_id is
     * above zero ignore taps.
     */
    private val riskAdapter: BarRiskAdapter by lazy { BarRiskAdapter() }
    /**
     * Lists gameInfo.questions as plain strings. Tapping one sends that string as cmd_extra_info
     * and hides the picker.
     */
    private val pickQuestionAdapter: BarPickQuestionAdapter by lazy { BarPickQuestionAdapter() }
    /**
     * Drives tick() once per second from the moment the view is created. It is cancelled in
     * finishChat() and onDestroy().
     */
    private val timer = Timer()
    /**
     * Set once in initView and never cleared, so every onResume after the views exist applies an
     * enter transition.
     */
    private var isCreate = false
    /**
     * Measured in seconds and compared with the difference between two epoch-second values in
     * updateDrinkIconIFNeed.
     */
    private val showDrinkIconMaxTime = 300
    var isFromMyInvite = false

    /**
     * Only its isPlaying flag is read here. While it is true, new full-screen gift URLs are queued
     * instead of played.
     */
    var bigShowGiftDialog: BigShowGiftDialog? = null

    var isStopChat: Boolean = false

    /**
     * Becomes true in onInviteeAccepted. It decides whether exiting must tear down the voice room,
     * whether the mic button toggles the microphone or offers an invite, and whether mute masks
     * are shown.
     */
    var didVoiceChat: Boolean = false
    /**
     * Only one invite-related dialog is open at a time, because showVoiceChatInvitingDialog
     * dismisses the previous one before storing the new one.
     */
    var voiceChatInvitingDialog: MyDialogs? = null
    /**
     * Per-second ticker for an incoming invitation. It starts in onReceiveNewInvitation and stops
     * when its dialog is dismissed or the invitation resolves.
     */
    var voiceChatInvitingTimer: Timer? = null
    /**
     * Set when this side starts an invite or receives one, and cleared when it resolves. A
     * room-created broadcast or new invitation arriving while it is true is treated as both users
     * inviting at once.
     */
    var isVoiceChatInviting: Boolean = false
    /**
     * When true, incoming invitations are accepted without a dialog and cancellations from the
     * peer are ignored.
     */
    var isVoiceChatWithoutInvite: Boolean = false
    /**
     * Id returned by sendInvitation for the invitation this side sent. It is compared in
     * onInviteeAccepted and onInviteeRejected, used to cancel on a collision, and cleared only
     * when a room destroy succeeds.
     */
    var inviteID: String = ""
    /**
     * Keeps the collision alert from stacking when more than one event hits the collision check.
     * Any later dialog shown through showVoiceChatInvitingDialog clears it.
     */
    private var showingCallAtSameTimeAlertDialog: Boolean = false
    /**
     * stopVoiceChatTimer resets this to 0.
     */
    var voiceChatInviteDuration = 0
    var dismissSweetTipsTimer: Timer? = null
    /**
     * Decides what the exit button does: when not followed it offers to follow first, and when
     * followed it asks the user to confirm leaving.
     */
    var isFollowed: Boolean = false
    private var mCallingKeepAliveFeature: CallingKeepAliveFeature? = null
    private var chatMsgReceiver: BroadcastReceiver? = null

    /**
     * The loaded room entity. Click handlers and syncGameCmd do nothing while it is null, and
     * refreshGameUI writes game_info into it in place.
     */
    var call: BarCallEntity? = null

    /**
     * Created once, lazily, in showSweetView. The null check there keeps the footer from being
     * added twice.
     */
    var sweetFooterView: TextView? = null
    var sweetShow: BarSweetShowEntity? = null
    /**
     * The other user's numeric id from the chat_uid extra. It is used in request bodies and as the
     * IM target fallback while call is null.
     */
    var chatUid: Int = 0
    var chatDuration: Int = 0
    private var isRoomOwner: Boolean = false
    /**
     * createRoomAndInviteVoice parks the caller's callback here once the room exists.
     * onAudienceEnter calls it later, when sendInvitation reports, so room creation and the
     * invitation result are two separate asynchronous steps.
     */
    private var inviteCallback: (Int, String) -> Unit = { _, _ -> }
    var isOpenMic = false
    /**
     * Kept so that changeMicImageViewState can push local mute changes through the same handler
     * that remote mute events use.
     */
    private var callObserver: TRTCVoiceRoomDelegate? = null
    private var barUnlockTimer: Timer? = null
    /**
     * Chooses which enter transition onResume plays.
     */
    private var isFromFloat: Boolean = false
    /**
     * The drink URL loaded last. Its timestamp is refreshed only when the URL changes, so the
     * display window counts from the first time a given drink appeared.
     */
    private var lastShowDrinkUrl: String? = null
    /**
     * Non-null while the heart wave is shown. updateDrinkIconIFNeed uses this to skip rebuilding
     * the wave on timer ticks.
     */
    private var waveHelper: WaveHelper? = null
    /// 上次切换饮品图标的时间（秒级时间戳），超过 showDrinkIconMaxTime 秒且饮品未变时改为显示爱心水波
    private var lastShowDrinkIconTime: Long = 0L
    /**
     * Time in ms of the last down or up event seen by onDetectDoubleClick. tapDownTimes counts
     * downs since the last up or the last detected double tap.
     */
    var tapDownTime: Long = 0
    var tapDownTimes = 0

    override fun layoutId(): Int {
        return R.layout.activity_bar_chat
    }

    companion object {
        /**
         * Starts the screen from the application context, which requires FLAG_ACTIVITY_NEW_TASK
         * because the context is not an activity. initView and initData read the four extras back.
         */
        fun openBarChat(chatUid: Int, chatDuration: Int, fromFloat: Boolean, isResume: Boolean) {
            val intent = Intent(MyApplication.app, BarChatActivity::class.java).apply {
                putExtra("chat_uid", chatUid)
                putExtra("chat_duration", chatDuration)
                putExtra("from_float", fromFloat)
                putExtra("is_resume", isResume)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            MyApplication.app.startActivity(intent)
        }
    }

    /**
     * Registers for in-app broadcasts for the whole activity lifetime. onDestroy unregisters the
     * same receiver and stops the keep-alive started here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCallingKeepAliveFeature = CallingKeepAliveFeature(this)

        // Forwards each matching broadcast to onReceiveOnUi on the UI thread, because the handlers
        // touch views.
        chatMsgReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                runOnUiThread {
                    onReceiveOnUi(intent, this@BarChatActivity)
                }
            }
        }
        // Only these actions reach onReceiveOnUi, so a new action needs both an addAction here and
        // a branch there.
        val filter = IntentFilter()
        filter.addAction("ON_RECEIVE_ROOM_GIFT_MSG")
        filter.addAction("ON_UPDATE_INTIMACY_MSG")
        filter.addAction("ON_NEED_REFRESH_ROOM_MSG")
        filter.addAction("ON_UPDATE_TEXT_LIVING_MSG")
        filter.addAction("ON_CLOSE_ROOM_MSG")
        filter.addAction("FINISH_CHAT")
        filter.addAction("ON_GAME_CMD")
        filter.addAction("ON_1V1_VOICE_ROOM_CREATE")
        filter.addAction("ON_1V1_VOICE_ROOM_INVITE_AT_SAMETIME")
        filter.addAction("ON_1V1_CHAT_ANOTHER_RESUME")
        LocalBroadcastManager.getInstance(this).registerReceiver(chatMsgReceiver!!, filter)

        mCallingKeepAliveFeature?.startKeepAlive()

        onEvent(this, "enter_1v1", "进入过1v1房间", 1)
    }

    /**
     * Dispatches one broadcast by its action and ignores unknown actions. Each payload is a JSON
     * string under CHAT_MSG_DATA_KEY, and a missing extra is parsed as an empty JSON object.
     */
    private fun onReceiveOnUi(intent: Intent, activity: BarChatActivity) {
        when (intent.action) {
            "FINISH_CHAT" -> {
                activity.finishChat()
            }

            "ON_UPDATE_TEXT_LIVING_MSG" -> {
                val chatMsgStr = intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}"
                // Gson parses into a raw map, so JSON numbers come back as Double, hence the cast
                // before toInt.
                val chatMsg = Gson().fromJson(chatMsgStr, HashMap::class.java)

                val state = (chatMsg["state"] as Double).toInt()
                val text = chatMsg["text"] as? String

                // The left panel shows the peer's live text. Showing one panel while the other is
                // GONE makes the other INVISIBLE, so it still takes its space. Hiding one panel
                // collapses both only if the other is not visible; otherwise the hidden panel just
                // becomes invisible. keyboardDidClick applies the same rule mirrored to the right
                // panel.
                et_left_content.setText(text)
                if (state == ChatTextLivingState.OPEN.ordinal) {
                    left_content_ly.visible()
                    if (right_content_ly.visibility == View.GONE) {
                        right_content_ly.invisible()
                    }
                } else {
                    if (right_content_ly.visibility != View.VISIBLE) {
                        left_content_ly.gone()
                        right_content_ly.gone()
                    } else {
                        left_content_ly.invisible()
                    }
                }
            }

            "ON_RECEIVE_ROOM_GIFT_MSG" -> {
                val chatMsgStr = intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}"
                val gift = Gson().fromJson(chatMsgStr, BarSendGiftEntity::class.java)
                activity.onShowReceiveGift(gift)
            }
            "ON_UPDATE_INTIMACY_MSG" -> {
                val chatMsgStr = intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}"
                val chatMsg = Gson().fromJson(chatMsgStr, HashMap::class.java)

                // The label is updated only when the message's another_user_id equals this room's
                // peer id.
                val uid = (chatMsg["another_user_id"] as? Double)?.toInt()
                if (activity.call?.anotherUser()?.userID() == uid) {
                    activity.findViewById<TextView>(R.id.intimacy_tv).text =
                        chatMsg["intimacy_str"] as? String
                }
            }
            "ON_NEED_REFRESH_ROOM_MSG" -> {
                activity.reloadData()
            }
            "ON_CLOSE_ROOM_MSG" -> {
                // Tears down the room first, then runs roomCloseTask half a second later.
                activity.exitChatDidClick()
                scheduleOnce(roomCloseTask(activity, intent), 500)
            }
            "ON_GAME_CMD" -> {
                val chatMsgStr = intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}"
                val gameInfo = Gson().fromJson(chatMsgStr, BarCallGameInfoEntity::class.java)
                // The accept and refuse buttons call syncGameCmd without a game name. By the time
                // a button is tapped, refreshGameUI at the end of this branch has already written
                // gameInfo into call, so the invited game's name is sent.
                if (gameInfo.game_cmd == "invite_qa_game") {
                    MyDialogs(MyApplication.app.curAct).show(
                        activity.getString(R.string.invite_game_title),
                        activity.getString(R.string.invite_game_qa_content),
                        activity.getString(R.string.invite_game_reject),
                        { activity.syncGameCmd(null, "game_invite_refuse") },
                        activity.getString(R.string.invite_game_join),
                        { activity.syncGameCmd(null, "game_invite_accept") }
                    )
                } else if (gameInfo.game_cmd == "invite_risk_game") {
                    MyDialogs(MyApplication.app.curAct).show(
                        activity.getString(R.string.invite_game_title),
                        activity.getString(R.string.invite_game_risk_content),
                        activity.getString(R.string.invite_game_reject),
                        { activity.syncGameCmd(null, "game_invite_refuse") },
                        activity.getString(R.string.invite_game_join),
                        { activity.syncGameCmd(null, "game_invite_accept") }
                    )
                }

                // Runs for every game command, whether or not it is an invitation.
                activity.refreshGameUI(gameInfo)
            }
            "ON_1V1_VOICE_ROOM_CREATE" -> {
                // The peer has created a room for this side. If this side is also inviting, the
                // collision path takes over and this side does not join.
                if (activity.checkCallAtTheSameTime()) {
                    return
                }
                val chatMsgStr = intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}"
                val map = Gson().fromJson(chatMsgStr, HashMap::class.java)
                // The room id is the creator's numeric user id, as set in
                // createRoomAndInviteVoice, or 0 when it is absent.
                val roomId = (map["roomID"] as? Double ?: 0.0).toInt()

                val service = TRTCVoiceRoom.sharedInstance(activity)
                // Only errors are shown. On success, the creator's onAudienceEnter sends the
                // actual invitation.
                service.enterRoom(roomId) { errCode, errMsg ->
                    if (errCode != 0) {
                        ToastUtil.toastShortMessage(errMsg)
                    }
                }
            }

            "ON_1V1_VOICE_ROOM_INVITE_AT_SAMETIME" -> {
                activity.showCallAtTheSameTimeAlert()
            }

            "ON_1V1_CHAT_ANOTHER_RESUME" -> {
                // Matters only during an active voice call: the call is dropped locally and the
                // user is offered a new invite.
                if (!activity.didVoiceChat) {
                    return
                }
                activity.didVoiceChat = false
                activity.destoryRoom()
                activity.showVoiceChatEixtTips()
            }
        }
    }

    /**
     * Reads from_float and chat_duration, starts the one-second timer, and wires the grids, the
     * live-text input, the gift layout and the initial recharge entry.
     */
    override fun initView(savedInstanceState: Bundle?) {
        isCreate = true
        DeviceUtils.setScreenLockParams(window)
        hideTitle()

        // intent.get returns a nullable value, so a missing extra leaves isFromFloat at its
        // default.
        intent.get("from_float", false)?.let {
            this.isFromFloat = it
        }

        val chatDurationTmp = intent.get("chat_duration", 0)
        this.chatDuration = chatDurationTmp ?: 0

        // Runs first at once (delay 0) and then every 1000 ms, and each run switches to the UI
        // thread.
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        tick(this@BarChatActivity)
                    }
                }
            },
            0,
            1000
        )

        sweet_show_rv.layoutManager = GridLayoutManager(this, 3)
        sweet_show_rv.adapter = sweetAdapter
        sweet_show_rv.addItemDecoration(sweetDecoration(3))

        risk_rv.layoutManager = GridLayoutManager(this, 3)
        risk_rv.adapter = riskAdapter
        risk_rv.addItemDecoration(riskDecoration(3))
        risk_container_fl.setClipToOutline(true)

        pick_question_rv.layoutManager = GridLayoutManager(this, 1)
        pick_question_rv.adapter = pickQuestionAdapter
        pick_question_rv.addItemDecoration(pickDecoration(1))

        // Asks for random chat topics addressed to the peer. Does nothing while call is null.
        iv_random_topic.clickNoRepeat {
            this.call?.let {
                mViewModel.getRandomChatMsgs(basePostBody().apply {
                    this["to_user_ids"] = listOf(it.anotherUser()?.userID())
                })
            }
        }

        var beforeText = ""
        et_right_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit is mirrored to the peer, including programmatic setText calls from
            // refreshGameUI, keyboardDidClick and the double tap. The cursor is moved to the end
            // first.
            override fun afterTextChanged(s: Editable?) {
                et_right_content.lineCount
                et_right_content.setSelection(et_right_content.length())

                // Null or empty text is sent as an empty string.
                if (StringUtils.isNotEmpty(s)) {
                    sendLiveTextChangeMsg(
                        s.toString()
                    )
                } else {
                    sendLiveTextChangeMsg("")
                }
            }
        })
        // Returning true swallows Enter once the field already has more than four lines. Other
        // keys, and Enter at four lines or fewer, fall through.
        et_right_content.setOnKeyListener(View.OnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // 是否能加换行
                if ((v as EditText).lineCount > 4) {
                    return@OnKeyListener true
                }
            }
            false
        })

        // Shows one gift banner at a time, each for 3000 ms.
        gift_layout.setMaxShowCount(1)
        gift_layout.setShowDuration(3000)
        gift_layout.setMustAnimHide(true)
        gift_layout.setAllowAcrossAnimBug(true)
        gift_layout.setThanQueueClearFirstAndNotAddQueue(false)
        // keyboard_iv.isSelected doubles as the live-text open flag: sendLiveTextChangeMsg reports
        // OPEN while it is true, and keyboardDidClick toggles it.
        keyboard_iv.isSelected = true
        mic_iv.isSelected = isOpenMic

        bottom_tool_container.setAnchor((bottom_tool_view as ConstraintLayout))
        bottom_tool_container.setMarginKeyboard(ScreenUtils.dip2px(this, 12f))

        val user = UserInfoManger.instance.userInfo
        // Users whose is_charged_coin is 1 never see the entry. A null user is treated as not
        // charged.
        if (user == null || user.is_charged_coin != 1) {
            first_recharge_entry.visible()
        } else {
            first_recharge_entry.gone()
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentNavigationBar()
            .init()
    }

    /**
     * Returns false only on API 26 (Android 8.0); every other version reports portrait.
     */
    override fun isScreenOrientationPortrait(): Boolean {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O
    }

    /**
     * chat_uid is read here, and reloadData then fetches the room, sweet, peer and recharge data
     * for it.
     */
    override fun initData() {
        chatUid = intent.getIntExtra("chat_uid", 0)
        // Tells the peer that this side has reopened the chat. If call is still null,
        // sendCustomMsg addresses the peer as hole_ plus chatUid.
        if (intent.get("is_resume", false) == true) {
            sendResume1V1ChatRoom()
        }

        mViewModel.getAppConfigs()

        mViewModel.getAccountWarningInfo(basePostBody().apply {
            put("source", "1v1")
            put("user_id", chatUid)
        })

        reloadData()
    }

    override fun onViewClick() {
        // The double-tap detector runs only while say_hi_iv is showing.
        bg_double_click.setOnTouchListener { _, event ->
            if (say_hi_iv.visibility == View.VISIBLE) {
                onDetectDoubleClick(event)
            }
            false // 不消费触摸事件
        }

        first_recharge_entry.clickNoRepeat {
            mViewModel.getFirstRechargeInfo(basePostBody().apply {
                put("source", "user_click")
            })
        }

        iv_input_clear.clickNoRepeat {
            et_right_content.setText("")
        }

        mic_iv.clickNoRepeat {
            // Until a voice call exists, the mic button offers an invite instead of toggling the
            // microphone.
            if (!didVoiceChat) {
                var title = getString(R.string.voice_1_v1_chat_together_2)
                val msg = getString(R.string.voice_1_v1_invite_turn_on_microphone)
                showVoiceChatInvitingDialog(
                    title,
                    msg,
                    leftText = getString(R.string.my_button_cancel),
                    rightText = getString(R.string.voice_1_v1_invite_action),
                    rightAction = {
                        startInviteVoiceChat()
                    }
                )
                return@clickNoRepeat
            }

            isOpenMic = !isOpenMic
            changeMicImageViewState(isOpenMic)
        }

        keyboard_iv.clickNoRepeat {
            keyboardDidClick()
        }

        iv_chat_exit.clickNoRepeat {
            // The right button of the not-followed dialog only follows the peer; it does not leave
            // the room.
            if (!isFollowed) {
                MyDialogs(MyApplication.app.curAct).show(
                    getString(R.string.voice_1_v1_exit_title),
                    getString(R.string.voice_1_v1_exit_desc),
                    leftText = getString(R.string.my_button_cancel),
                    rightText = "先关注下"
                ) {
                    mViewModel.userFollow(basePostBody().apply {
                        put("user_id", chatUid)
                        put("sign", networkSignature(this))
                    })
                }
            } else {
                MyDialogs(MyApplication.app.curAct).show(
                    "确定离开房间吗？",
                    "你们在阅后即焚聊天模式下的聊天历史不会有任何记录哦",
                    leftText = getString(R.string.my_button_cancel),
                    rightText = MyApplication.app.getString(R.string.my_button_confirm)
                ) {
                    exitChatDidClick()
                }
            }
        }

        iv_floating_view.clickNoRepeat {
            val action = {
                showFloatingAction()
            }

            // The permission callback runs the floating action whatever isOk reports.
            if (!PermissionUtils.checkPermission(MyApplication.app)) {
                MyDialogs(this).show(
                    getString(R.string.grant_floating_window_permission),
                    getString(R.string.chat_with_voice),
                    leftText = getString(R.string.my_button_cancel),
                    rightText = getString(R.string.my_button_grant),
                    rightAction = {
                        PermissionUtils.requestPermission(
                            this,
                            object : OnPermissionResult {
                                override fun permissionResult(isOk: Boolean) {
                                    action()
                                }

                            })
                    }
                )
            } else {
                action()
            }
        }

        sweet_level_tips_content_ly.clickNoRepeat {
            sweet_level_tips_content_ly.invisible()
        }

        report_ly.clickNoRepeat {
            call?.let {
                // Opens the report screen for the peer and ignores the result.
                ActivityMessenger.startActivityForResult<ReportUserActivity>(
                    this,
                    "report_userId" to "${it.anotherUser()?.userID()}"
                ) { }
            }
        }

        // Hidden at setup. When tapped, only the confirm button (type 1) sends the blacklist
        // request.
        block_ly.gone()
        block_ly.clickNoRepeat {
            call?.let {
                CommonUseDialog.newInstance(
                    getString(R.string.confirm_add_to_blacklist),
                    getString(R.string.app_blacklist_location),
                    MyApplication.app.getString(R.string.my_button_cancel),
                    MyApplication.app.getString(R.string.my_button_confirm)
                ).setCustomCallback { type, _ ->
                    if (type == 1) {
                        mViewModel.setBlackList(basePostBody().apply {
                            put("black_user_id", it.anotherUser()?.userID() ?: 0)
                            put("type", 1)
                            sign()
                        })
                    }
                }.show(this@BarChatActivity.supportFragmentManager, "ConfirmDialog")
            }
        }

        intimacy_tv.clickNoRepeat {
            this@BarChatActivity.call?.let {
                SweetDetailDialog(it).show(this@BarChatActivity.supportFragmentManager, "")
            }
        }

        sweet_level_ly.clickNoRepeat {
            this@BarChatActivity.call?.let {
                SweetDetailDialog(it).show(this@BarChatActivity.supportFragmentManager, "")
            }
        }

        gift_shop_iv.clickNoRepeat {
            this@BarChatActivity.call?.let {
                BarGiftShopDialog(it).show(this@BarChatActivity.supportFragmentManager, "")
            }
        }

        heart_iv.setOnClickListener {
            this@BarChatActivity.call?.let {
                mViewModel.sendBarGift(basePostBody().apply {
                    put("get_user_id", it.anotherUser()?.userID() ?: 0)
                    put("gift_id", it.fast_gift_id)
                    // is_package is 1 whenever fast_gift_num is above zero, otherwise 0. The tip
                    // bubble is hidden after the request is sent.
                    put("is_package", if (it.fast_gift_num > 0) 1 else 0)
                    sign()
                })
                heart_tips_content_ly.gone()
            }
        }

        // The left panel always shows the peer and the right panel the signed-in user, the same
        // mapping refreshGameUI and the TRTC callbacks use.
        bar_user_left.clickNoRepeat {
            call?.let {
                actPersonalInfo(this, it.anotherUser()?.userID()?.toString(), "bar_chat")
            }
        }

        bar_user_right.clickNoRepeat {
            call?.let {
                actPersonalInfo(this, it.selfUser()?.userID()?.toString(), "bar_chat")
            }
        }

        // The chosen question string becomes cmd_extra_info, and the game name and command come
        // from call.game_info.
        pickQuestionAdapter.setOnItemClickListener { adapter, _, position ->
            syncGameCmd(adapter.data[position] as? String)
            pick_question_ly.gone()
        }

        game_close_iv.clickNoRepeat {
            // The close button has two meanings. While the sweet list is shown, it returns to the
            // menu. During a game, it asks to quit, sending quit_qa_game for game_qa and
            // quit_risk_game for any other game.
            if (sweet_show_rv.visibility != View.VISIBLE) {
                MyDialogs(this).show(
                    getString(R.string.game_exit_title),
                    getString(R.string.game_exit_content),
                    leftText = getString(R.string.game_exit_cancel),
                    rightText = getString(R.string.game_exit_do)
                ) {
                    call?.let {
                        if (it.game_info.game_name == "game_qa") {
                            syncGameCmd(null, "quit_qa_game")
                        } else {
                            syncGameCmd(null, "quit_risk_game")
                        }
                    }
                }
            } else {
                showAllMenuView()
                sweetShowScrollToTop()
            }
        }

        ly_game_drink.clickNoRepeat {
            menuAction("game_buy_drink")
        }
        ly_game_qa.clickNoRepeat {
            menuAction("game_qa")
        }
        ly_game_risk.clickNoRepeat {
            menuAction("game_risk")
        }

        riskAdapter.setOnItemClickListener { adapter, _, position ->
            if (call == null) {
                return@setOnItemClickListener
            }

            val item: BarCallGameRiskGirdInfoEntity =
                adapter.data[position] as BarCallGameRiskGirdInfoEntity
            // Cells someone has already opened (open_user_id above zero) are ignored. Otherwise
            // the cell id goes out as cmd_extra_info.
            if (item.open_user_id > 0) {
                return@setOnItemClickListener
            }

            syncGameCmd(item.gird_id)
        }

        bottom_tool_action_tv.clickNoRepeat {
            call?.let {
                // Games other than game_qa and game_risk send nothing.
                if (it.game_info.game_name == "game_qa") {
                    syncGameCmd(null, "qa_can_continue")
                } else if (it.game_info.game_name == "game_risk") {
                    syncGameCmd(null, "risk_can_continue")
                }
            }
        }

        btn_follow.gone()
        btn_follow.clickNoRepeat {
            mViewModel.userFollow(basePostBody().apply {
                this["user_id"] = chatUid
                this["sign"] = networkSignature(this)
            })
        }
    }

    /**
     * call.menu_list must contain an entry for gameName; otherwise first throws
     * NoSuchElementException, even for game_buy_drink, whose branch does not use the entry. Game
     * invitations go out as game_invite with the chosen game as the name.
     */
    private fun menuAction(gameName: String) {
        call?.let { call ->
            val currentMenuItem = call.menu_list.first { it.game_name == gameName }
            when (gameName) {
                "game_buy_drink" -> {
                    this.call?.let {
                        BarGiftShopDialog(
                            it,
                            true
                        ).show(this@BarChatActivity.supportFragmentManager, "")
                    }
                }

                "game_love_daily" -> {
                    showSweetView(currentMenuItem)
                }

                "game_qa" -> {
                    MyDialogs(this).show(
                        getString(R.string.invite_game_qa_title),
                        null,
                        leftText = getString(R.string.invite_game_cancel),
                        rightText = getString(R.string.invite_game_do)
                    ) {
                        syncGameCmd(null, "game_invite", "game_qa")
                    }
                }

                "game_risk" -> {
                    MyDialogs(this).show(
                        getString(R.string.invite_game_risk_title),
                        null,
                        leftText = getString(R.string.invite_game_cancel),
                        rightText = getString(R.string.invite_game_do)
                    ) {
                        syncGameCmd(null, "game_invite", "game_risk")
                    }
                }

                else -> {
                    toast("功能未开发，敬请期待~")
                }
            }
        }
    }

    // 菜单显示了才能显示首充
    fun showFirstRechargeEntryIfCan(show: Boolean) {
        val user = UserInfoManger.instance.userInfo
        // Once the user has charged (is_charged_coin 1), show is ignored and the entry stays gone.
        if (user == null || user.is_charged_coin != 1) {

            if (show) {
                first_recharge_entry.visible()
            } else {
                first_recharge_entry.gone()
            }

        } else {
            first_recharge_entry.gone()
        }
    }

    /**
     * The sweet list is hidden and the game container shown before the menu lookup. If no entry
     * matches game_name, the container stays open with its earlier title and content. If several
     * entries match, the last one wins.
     */
    private fun showGameView(gameInfo: BarCallGameInfoEntity) {
        sweet_show_rv.gone()
        game_container_ly.visible()

        call?.let { call ->
            var currentMenuItem: BarCallMenuEntity? = null
            for (menu in call.menu_list) {
                if (menu.game_name == gameInfo.game_name) {
                    currentMenuItem = menu
                }
            }

            if (currentMenuItem == null) {
                return@let
            }

            Glide.with(applicationContext).load(currentMenuItem.title_url).into(game_title_iv)

            // 初始化UI
            game_tips_tv.gone()
            sweet_show_rv.gone()
            risk_rv.gone()

            // 根据不同游戏切换UI
            when (gameInfo.game_name) {
                "game_risk" -> {
                    risk_rv.visible()
                }

                "game_qa" -> {
                    game_tips_tv.visible()
                    game_tips_tv.text = currentMenuItem.game_content
                }
            }
        }
    }


    /**
     * Swaps the menu for the sweet-record list. The footer is built inside a 10 ms post, after the
     * list has been made visible. It copies the list's width at that moment, and its text is
     * formatted with four zeros.
     */
    private fun showSweetView(menuItem: BarCallMenuEntity) {
        ly_all_menu.gone()
        showFirstRechargeEntryIfCan(false)
        game_container_ly.visible()
        sweet_show_rv.visible()
        Glide.with(applicationContext).load(menuItem.title_url).into(game_title_iv)
        sweet_show_rv.postDelayed({
            if (sweetFooterView == null) {
                sweet_show_rv.apply {
                    sweetFooterView = TextView(this@BarChatActivity).apply {
                        sweetFooterView = this
                        (sweet_show_rv.adapter as BarSweetRecordAdapter).addFooterView(this)
                        setHeight(ScreenUtil.dip2px(80f))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                        text = getString(R.string.voice_1_v1_acquainted_info, 0, 0, 0, 0)
                        setTextColor(Color.WHITE)
                        gravity = Gravity.CENTER
                        setWidth(sweet_show_rv.width)
                    }
                }
            }

            sweetAdapter.notifyDataSetChanged()
            sweetShowScrollToTop()
        }, 10)
    }

    /**
     * The reverse of the game and sweet views: the menu and recharge entry are shown and both
     * panels are hidden.
     */
    private fun showAllMenuView() {
        ly_all_menu.visible()
        showFirstRechargeEntryIfCan(true)
        sweet_show_rv.gone()
        game_container_ly.gone()
        game_container_ly.gone()
    }

    /**
     * Applies one game snapshot from the server: it writes the snapshot into call, chooses the
     * menu or game view, restores the user's own input text, and updates both finger animations,
     * the bottom tip and the risk grid. The bottom tip and risk grid are reset before they are
     * filled, so each snapshot fully replaces the previous one there. Does nothing while call is
     * null.
     */
    fun refreshGameUI(gameInfo: BarCallGameInfoEntity) {
        call?.let { call ->
            call.game_info = gameInfo

            // 根据menu和游戏得状态来显示游戏view或者菜单
            if ((gameInfo.game_panel ?: "").isBlank()) {
                showAllMenuView()
            } else {
                ly_all_menu.gone()
                showFirstRechargeEntryIfCan(false)
                showGameView(gameInfo)
            }

            // 处理输入框信息
            for (inputInfo in gameInfo.inputs ?: listOf()) {
                if (call.selfUser() == null) {
                    continue
                }

                // Only the signed-in user's input entry is applied. The text panel opens without
                // moving focus or showing the keyboard (keyboardDidClick(false)), and setText
                // fires the watcher, which echoes the text back to the peer.
                if (inputInfo.user_id == call.selfUser()!!.userID()) {
                    val keyboardIsSelected = keyboard_iv.isSelected
                    if (!keyboardIsSelected) {
                        keyboardDidClick(false)
                    }
                    et_right_content.setText(inputInfo.text)
                }
            }

            // 手指信息
            for (pagInfo in gameInfo.finger_pags ?: listOf()) {
                if (pagInfo.user_id == call.selfUser()?.userID()) {
                    refreshUserGamePagView(R.id.bar_user_right, pagInfo.pag_url, pagInfo.is_new_pag > 0)
                } else if (pagInfo.user_id == call.anotherUser()?.userID()) {
                    refreshUserGamePagView(R.id.bar_user_left, pagInfo.pag_url, pagInfo.is_new_pag > 0)
                }
            }
            // Both animations are cleared only when the list is null or empty. A list naming just
            // one user leaves the other user's animation as it was.
            if (gameInfo.finger_pags.isNullOrEmpty()) {
                refreshUserGamePagView(R.id.bar_user_right, null)
                refreshUserGamePagView(R.id.bar_user_left, null)
            }

            // 底部tip
            pick_question_ly.gone()
            bottom_tool_content_tv.gone()
            bottom_tool_action_tv.gone()
            // Only the entry for the signed-in user is shown. is_button 1 shows the tappable
            // action; any other value shows text that shakes, and repeatCount 1 plays the
            // animation twice.
            for (bottomInfo in gameInfo.bottom_infos ?: listOf()) {
                if (bottomInfo.user_id == call.selfUser()?.userID()) {
                    // 如果是按钮 显示按钮 否则显示content_tv
                    if (bottomInfo.is_button == 1) {
                        bottom_tool_action_tv.visible()
                        bottom_tool_action_tv.text = bottomInfo.text
                        bottom_tool_content_tv.gone()
                    } else {
                        bottom_tool_content_tv.text = bottomInfo.text
                        bottom_tool_content_tv.visible()

                        val shakeAnimal = shakeAnimation(bottom_tool_content_tv)
                        shakeAnimal.repeatCount = 1
                        shakeAnimal.start()

                        bottom_tool_action_tv.gone()
                    }

                    // A winning entry that comes with questions opens the picker, clears focus
                    // from the input and hides the keyboard.
                    if (bottomInfo.is_win == 1 && (gameInfo.questions ?: listOf()).isNotEmpty()) {
                        // 选择问题
                        pick_question_ly.visible()
                        pickQuestionAdapter.setList(gameInfo.questions ?: listOf())
                        pickQuestionAdapter.notifyDataSetChanged()

                        et_right_content.clearFocus()
                        SoftKeyBoardUtil.hideKeyBoard(et_right_content.windowToken)
                    }
                }
            }

            // 处理risk界面
            if (gameInfo.risk_gird_infos != null && (gameInfo.risk_gird_infos ?: listOf()).isNotEmpty()) {
                risk_rv.visible()
                riskAdapter.setList(gameInfo.risk_gird_infos ?: listOf())
                riskAdapter.notifyDataSetChanged()
            } else {
                risk_rv.gone()
            }
        }
    }

    /**
     * A null or blank URL stops and hides the finger animation. Otherwise the view is shown, but a
     * new file is loaded and played once only when forceRefresh is true; without it, the view
     * keeps whatever it was playing.
     */
    private fun refreshUserGamePagView(userLyId: Int, pagUrl: String?, forceRefresh: Boolean = false) {
        val userLy = findViewById<LinearLayout>(userLyId)
        val pagView = userLy.findViewById<PAGView>(R.id.game_pag_view)
        if (pagUrl == null || pagUrl.isBlank()) {
            pagView.stop()
            pagView.gone()
        } else {
            pagView.visible()
            if (forceRefresh) {
                onShowPagViewAnimation(pagView, pagUrl, 1)
            }
        }
    }

    /**
     * Used when the peer rejoins during a call. The right button starts a fresh invite.
     */
    fun showVoiceChatEixtTips() {
        val title = getString(R.string.voice_1_v1_chat_disconnected)
        val msg = getString(R.string.voice_1_v1_invite_again)
        showVoiceChatInvitingDialog(
            title,
            msg,
            leftText = getString(R.string.my_button_not_yet),
            rightText = getString(R.string.my_button_allright),
            rightAction = {
                startInviteVoiceChat()
            }
        )
    }

    /**
     * Ends the chat through FloatViewManger.stopChat with the peer id, or 0 if it is unknown.
     * During a voice call the room is destroyed first. If that fails, the room is exited instead,
     * and stopChat runs from the exit callback whatever its error code, so each path reaches
     * stopChat once its callbacks return.
     */
    fun exitChatDidClick() {
        if (didVoiceChat) {
            destoryRoom { success ->
                if (success) {
                    FloatViewManger.instance.stopChat(this.call?.anotherUser()?.userID() ?: 0)
                } else {
                    val service = TRTCVoiceRoom.sharedInstance(this)
                    service.exitRoom { errCode, errMsg ->
                        if (errCode != 0) {
                            ToastUtil.toastShortMessage(errMsg)
                        }
                        FloatViewManger.instance.stopChat(this.call?.anotherUser()?.userID() ?: 0)
                    }
                }
            }
        } else {
            FloatViewManger.instance.stopChat(this.call?.anotherUser()?.userID() ?: 0)
        }
    }

    /**
     * Toggles the signed-in user's live-text panel. Closing clears the text first, so the watcher
     * reports an empty string while the panel is still flagged open; it then flips the flag and
     * finally sends CLOSE with null text. Opening flips the flag before sending, so the peer gets
     * OPEN with the current text. Passing changeKeyboard false skips the focus and keyboard
     * changes, which is how refreshGameUI calls it.
     */
    private fun keyboardDidClick(changeKeyboard: Boolean = true) {
        val isSelected = keyboard_iv.isSelected
        if (isSelected) {
            et_right_content.text = null

            keyboard_iv.isSelected = false
            if (changeKeyboard) {
                et_right_content.clearFocus()
                SoftKeyBoardUtil.hideKeyBoard(et_right_content.windowToken)
            }

            if (left_content_ly.visibility == View.VISIBLE) {
                right_content_ly.invisible()
            } else {
                left_content_ly.gone()
                right_content_ly.gone()
            }
            sendLiveTextChangeMsg(null)
        } else {
            keyboard_iv.isSelected = true
            right_content_ly.visible()
            if (left_content_ly.visibility == View.GONE) {
                left_content_ly.invisible()
            }
            if (changeKeyboard) {
                et_right_content.requestFocus()

                // 延迟 100ms 弹出软键盘
                et_right_content.postDelayed({
                    SoftKeyBoardUtil.showSoftInput(et_right_content)
                }, 100)
            }
            sendLiveTextChangeMsg(et_right_content.text.toString())
        }
    }

    /**
     * Binds each ViewModel LiveData to its handler through parseResult. Where no error lambda is
     * passed, parseResult's own default applies, and the { _, _ -> } lambdas ignore errors.
     */
    override fun registerVMObserve() {
        this.mViewModel.mRandomTopicEntity.observe(this) { result ->
            result.parseResult({ randomTopicResult(this, it) })
        }

        this.mViewModel.mFirstRechargeInfo.observe(this) { result ->
            result.parseResult({ firstRechargeResult(this, it) }, { _, _ -> })
        }

        this.mViewModel.mAccountWarningInfo.observe(this) { result ->
            result.parseResult(
                { accountWarningResult(this, it) },
                { code, msg -> accountWarningError(this, code, msg) }
            )
        }

        this.mViewModel.mAppConfigs.observe(this) { result ->
            result.parseResult({ appConfigsResult(this, it) })
        }

        this.mViewModel.mSendBarGiftResult.observe(this) { result ->
            result.parseResult(
                { sendBarGiftResult(this, it) },
                { code, msg -> sendBarGiftError(this, code, msg) }
            )
        }

        this.mViewModel.mSetBlackList.observe(this) { result ->
            result.parseResult(
                { setBlackListResult(this, it) },
                { code, msg -> setBlackListError(this, code, msg) }
            )
        }

        this.mViewModel.mBarCall.observe(this) { result ->
            result.parseResult({ barCallResult(this, it) })
        }

        this.mViewModel.mBarSweetShow.observe(this) { result ->
            result.parseResult({ barSweetShowResult(this, it) })
        }

        // The success branch is empty. In this class, game UI changes come through the ON_GAME_CMD
        // broadcast and refreshGameUI.
        this.mViewModel.mSyncGameCmd.observe(this) { result ->
            result.parseResult(
                { },
                { code, msg -> syncGameCmdError(result, this, code, msg) }
            )
        }

        this.mViewModel.mOtherUserInfo.observe(this) { result ->
            result.parseResult({ otherUserInfoResult(this, it) }, { _, _ -> })
        }

        this.mViewModel.mUserFollow.observe(this) { result ->
            result.parseResult(
                { userFollowResult(result, this, it) },
                { code, msg -> userFollowError(this, code, msg) }
            )
        }
    }

    /**
     * Runs for the FINISH_CHAT broadcast. It marks isStopChat and closes the invite dialog and
     * mini float view. The timer is also cancelled in onDestroy, and cancelling a java.util.Timer
     * a second time has no effect.
     */
    fun finishChat() {
        finish()
        timer.cancel()
        FloatViewManger.instance.dismissMiniFloatCallingView()
        overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up)
        voiceChatInvitingDialog?.dismiss()
        isStopChat = true
    }

    private fun sweetShowScrollToTop() {
        sweet_show_rv.layoutManager?.scrollToPosition(0)
    }

    /**
     * Shows the drink image, or the heart wave when there is no drink. Example with the 300 s
     * limit: drink A is first shown at 1000, so the time 1000 is recorded. At 1200, A stays,
     * because 200 is not above 300. At 1301, with A still set, the wave appears. If drink B
     * arrives at 1400, the same-URL test fails, so B loads and the time becomes 1400. A zero
     * timestamp means no drink has been recorded yet, so the first drink is never swapped.
     */
    fun updateDrinkIconIFNeed(fromTimer: Boolean = false) {
        val call = this.call ?: return

        val newTs = System.currentTimeMillis() / 1000
        val needChangeDrink =
            (lastShowDrinkIconTime > 0) && (newTs - lastShowDrinkIconTime) > showDrinkIconMaxTime &&
                    call.drink_url == lastShowDrinkUrl
        if (call.drink_url.isNullOrBlank() || needChangeDrink) {
            // Once the wave is running, timer-driven calls return here instead of rebuilding it
            // every second. Other callers rebuild it.
            if (waveHelper != null && fromTimer) {
                // 如果没有变更icon且没有五分钟的提示，则忽略
                return
            }

            heart_wave.visible()
            heart_wave.setWaveColor(
                Color.parseColor("#FE6E9D"),
                Color.parseColor("#FE3A73")
            )
            // The water level follows the intimacy progress from call.
            heart_wave.waterLevelRatio = call.intimacyProgress().toFloat()

            waveHelper = WaveHelper(heart_wave)
            waveHelper!!.start()

            intimacy_bg_iv.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(applicationContext).load(R.drawable.bar_chat_room_heart_icon)
                .into(intimacy_bg_iv)
            return
        }
        Glide.with(applicationContext).load(call.drink_url)
            .into(intimacy_bg_iv)

        waveHelper?.cancel()
        waveHelper = null
        heart_wave.gone()

        // Only a new URL restarts the window; reloading the same drink keeps its first timestamp.
        if (call.drink_url != lastShowDrinkUrl) {
            lastShowDrinkUrl = call.drink_url
            lastShowDrinkIconTime = newTs
        }
        intimacy_bg_iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    /**
     * Starts or stops the TRTC microphone and mirrors the change into the local UI. It does this
     * by calling the stored delegate's onUserMicrophoneMute for the signed-in user, the same path
     * remote mute events take. Before addCallObserver has run, callObserver is null, so only the
     * button and the microphone change.
     */
    fun changeMicImageViewState(isOpenMic: Boolean) {
        mic_iv.isSelected = isOpenMic
        if (isOpenMic) {
            TRTCVoiceRoom.sharedInstance(this).startMicrophone()
            toast(R.string.voice_1_v1_microphone_turned_on)
            this.callObserver?.onUserMicrophoneMute(
                this.call?.selfUser()?.im_user_id,
                false
            )
        } else {
            toast(R.string.voice_1_v1_microphone_turned_off)
            TRTCVoiceRoom.sharedInstance(this).stopMicrophone()
            this.callObserver?.onUserMicrophoneMute(
                this.call?.selfUser()?.im_user_id,
                true
            )
        }
    }

    /**
     * Sends four independent requests for chatUid, whose results arrive through the observers in
     * registerVMObserve. Runs from initData and for ON_NEED_REFRESH_ROOM_MSG.
     */
    private fun reloadData() {
        mViewModel.getBarChatInfo(basePostBody().apply {
            put("chat_uid", chatUid)
            sign()
        })
        mViewModel.getSweetShowInfo(basePostBody().apply {
            put("other_user_id", chatUid)
            sign()
        })
        mViewModel.getOtherUserInfo(basePostBody().apply {
            put("user_id", chatUid)
            put("sign", networkSignature(this))
        })
        mViewModel.getFirstRechargeInfo(basePostBody().apply {
            put("source", "mic_1v1")
        })
    }

    /**
     * Fills one user panel from a BarUserEntity: the left panel for the peer, the right for self.
     * user must be non-null, because it is dereferenced with !!. This runs on every volume update,
     * so the talk border is started only when it is hidden or stopped, not restarted each time.
     */
    fun updateUserUI(user: BarUserEntity?, it: LinearLayout) {
        it.isClickable = true

        var headIv = it.findViewById<ImageView>(R.id.avatar_iv)
        var nameTv = it.findViewById<TextView>(R.id.name_tv)
        var genderIcon = it.findViewById<ImageView>(R.id.gender_iv)
        var wealthIcon = it.findViewById<ImageView>(R.id.wealth_iv)
        var tagTv = it.findViewById<TextView>(R.id.tag_tv)
        var sweetLayout = it.findViewById<LinearLayout>(R.id.sweet_layout)
        var sweetLevelTv = it.findViewById<TextView>(R.id.sweet_level_tv)
        var sweetLevelIv = it.findViewById<ImageView>(R.id.sweet_level_iv)
        var talkBorderView = it.findViewById<PAGView>(R.id.talk_border_pag_view)

        // 对数据进行初始化
        headIv.visible()
        genderIcon.visible()
        sweetLevelTv.text = user!!.sweet_str
        nameTv.text = user.nick_name
        Glide.with(genderIcon).load(user.wealth_img).into(wealthIcon)
        Glide.with(genderIcon).load(if (user.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
            .into(genderIcon)
        Glide.with(sweetLevelIv)
            .load(if (user.gender == 1) R.drawable.gent_tag_bg else R.drawable.sweet_tag_bg)
            .into(sweetLevelIv)
        Glide.with(headIv)
            .load(if (user.avatar.isNullOrBlank()) R.drawable.default_avatar else user.avatar)
            .into(headIv)
        // VIP users get a different name color; everyone else gets the white default.
        nameTv.setTextColor(Color.parseColor(if (user.isVIP()) "#FFFDCF7F" else "#FFFFFFFF"))

        // is_sweet above zero swaps the plain tag for the sweet-level badge.
        if (user.is_sweet > 0) {
            tagTv.gone()
            sweetLayout.visible()
        } else {
            sweetLayout.gone()
            tagTv.visible()
        }

        // The head frame plays with the default repeat count of 0, which PAGView treats as an
        // endless loop.
        user.head_frame?.let { headFrame ->
            val headFramePagView = it.findViewById<PAGView>(R.id.pag_view)
            headFramePagView?.let {
                onShowPagViewAnimation(headFramePagView, headFrame)
            }
        }

        if (user.isTalk) {
            if (talkBorderView.visibility == View.GONE || !talkBorderView.isPlaying) {
                talkBorderView.visible()
                talkBorderView.path = "assets://talk_border.pag"
                talkBorderView.setRepeatCount(Int.MAX_VALUE)
                talkBorderView.play()
            }
        } else {
            talkBorderView.gone()
            talkBorderView.stop()
        }
    }

    /**
     * inviteingDialog
     */
    fun showVoiceChatInvitingDialog(
        title: String? = null,
        content: String,
        leftText: String? = null,
        rightText: String? = null,
        rightAction: () -> Unit = { },
        leftAction: () -> Unit = { }
    ) {
        // Replaces any open invite dialog with a new one and clears
        // showingCallAtSameTimeAlertDialog. showCallAtTheSameTimeAlert sets that flag only after
        // calling here, so the flag lasts until the next dialog.
        voiceChatInvitingDialog?.dismiss()
        voiceChatInvitingDialog =
            MyDialogs(this).show(
                title,
                content,
                leftText = leftText,
                rightText = rightText,
                leftAction = {
                    leftAction()
                },
                rightAction = {
                    rightAction()
                }
            )
        showingCallAtSameTimeAlertDialog = false
    }


    /**
     * Sends a silent custom IM message to the peer, using its im_user_id when call is loaded and
     * otherwise hole_ followed by chatUid. The cast to a non-null value type is unchecked, so null
     * values, such as the text in a live-text close, stay in the map.
     */
    private fun sendCustomMsg(cmd: String, info: HashMap<String, Any?> = HashMap()) {
        CharMsgHelper.sendCustomSilentMsg(
            this.call?.anotherUser()?.im_user_id ?: "hole_${chatUid}",
            cmd, info as HashMap<String, Any>
        )
    }


    /**
     * Creates the room with a no-op callback, so the invitation result is not reported to any
     * caller.
     */
    fun startVoiceChatWithoutInvite() {
        createRoomAndInviteVoice { _, _ -> }
    }

    /**
     * Logs the signed-in IM user into TRTCVoiceRoom. On success, any leftover room is destroyed
     * before the delegate is installed. On failure, an alert with only a confirm button is shown.
     */
    fun setUpCallEngine() {
        val service = TRTCVoiceRoom.sharedInstance(this)
        service.login(
            PonyIMManger.getAppId(),
            UserInfoManger.instance.imUserId,
            UserInfoManger.instance.getIMUserSigByToken()
        ) { code, msg ->
            if (code == 0) {
                destoryRoom()
                this.addCallObserver()
            } else {
                MyDialogs(MyApplication.app.curAct).show(
                    this.getString(R.string.voice_1_v1_engine_initialization_failed), null,
                    null, null,
                    rightText = MyApplication.app.getString(R.string.my_button_confirm), rightAction = {

                    }
                )
            }
        }
    }

    /**
     * First half of the outgoing handshake. It creates a one-seat room, with no seat requests,
     * whose id is the caller's own numeric user id (0 if unknown), and shows a loading indicator.
     * On failure, the callback gets the error at once and loading is dismissed. On success, the
     * callback is parked in inviteCallback and the peer is sent the roomID; onAudienceEnter sends
     * the invitation, dismisses loading and runs the callback once the peer joins.
     */
    private fun createRoomAndInviteVoice(callback: (Int, String) -> Unit = { _, _ -> }) {
        // create room
        val service = TRTCVoiceRoom.sharedInstance(this)
        val roomParam = TRTCVoiceRoomDef.RoomParam()
        roomParam.roomName = (call?.selfUser()?.im_user_id ?: "")
        roomParam.needRequest = false
        roomParam.seatCount = 1
        val userID = call?.selfUser()?.userID() ?: 0
        // inviting
        showLoading(false)
        service.createRoom(userID, roomParam) { errCode, errMsg ->
            if (errCode != 0) {
                callback(errCode, errMsg)
                dismissLoading()
            } else {
                inviteCallback = callback
                sendCustomMsg(
                    "1v1_voice_room_created",
                    hashMapOf<String, Any?>(
                        Pair("roomID", userID)
                    )
                )
            }
        }
    }

    /**
     * Destroys the current voice room and reports whether it succeeded. inviteID is cleared only
     * on success, so after a failure the old id remains.
     */
    fun destoryRoom(callback: (success: Boolean) -> Unit = { }) {
        val service = TRTCVoiceRoom.sharedInstance(this)
        service.destroyRoom { errCode, errMsg ->
            if (errCode != 0) {
                callback(false)
            } else {
                inviteID = ""
                callback(true)
            }
        }
    }

    /**
     * Restarts the invite ticker: any running ticker is stopped and the counter reset, then
     * voiceChatTick runs at once and every 1000 ms after that on the UI thread.
     */
    fun startVoiceChatTimer() {
        stopVoiceChatTimer()
        voiceChatInvitingTimer = Timer()
        voiceChatInvitingTimer!!.schedule(
            object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        voiceChatTick(this@BarChatActivity)
                    }
                }
            },
            0,
            1000
        )
    }

    fun stopVoiceChatTimer() {
        voiceChatInvitingTimer?.cancel()
        voiceChatInvitingTimer = null
        voiceChatInviteDuration = 0
    }

    /**
     * Starts an outgoing invitation once RECORD_AUDIO is granted, first asking through a dialog if
     * needed. isVoiceChatInviting is set before the room exists, so a room-created broadcast or
     * invitation from the peer arriving in the meantime is caught as a collision. If permission is
     * denied, a toast is shown and nothing else changes.
     */
    fun startInviteVoiceChat() {
        val action: () -> Unit = {
            isVoiceChatInviting = true
            createRoomAndInviteVoice { errCode, errMsg -> inviteVoiceResult(this, errCode, errMsg) }
        }
        if (!PermissionX.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            MyDialogs(this).show(
                getString(R.string.please_authorize_microphone_access_first),
                getString(R.string.chat_with_voice),
                leftText = getString(R.string.my_button_cancel),
                rightText = getString(R.string.my_button_grant)
            ) {
                PermissionX.init(this)
                    .permissions(
                        Manifest.permission.RECORD_AUDIO,
                    )
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            action()
                        }
                        if (!allGranted) {
                            ToastUtil.toastShortMessage(getString(R.string.recording_permission_is_required_for_voice_chat))
                        }
                    }
            }
        } else {
            action()
        }
    }

    /**
     * Sends state and text. state is the OPEN or CLOSE ordinal, read from keyboard_iv.isSelected
     * at call time, and these are the keys the ON_UPDATE_TEXT_LIVING_MSG branch reads.
     */
    fun sendLiveTextChangeMsg(content: String?) {
        sendCustomMsg(
            "text_live_update",
            hashMapOf<String, Any?>(
                Pair("state", (if (keyboard_iv.isSelected) ChatTextLivingState.OPEN else ChatTextLivingState.CLOSE).ordinal),
                Pair("text", content)
            )
        )
    }

    /**
     * Replays at most one queued gift banner and one queued full-screen URL per call, removing
     * each from the GiftAnimLayout queue before showing it. It runs from onStartAnimation, so
     * items queued while the screen was destroyed or not resumed appear on resume.
     */
    private fun onTryShowReceiveGift() {
        val nextReceiveGift = GiftAnimLayout.getNextUserGift()
        val url = GiftAnimLayout.getNextBigShowUrl()
        if (nextReceiveGift != null) {
            GiftAnimLayout.removeUserGift(nextReceiveGift)
            val item = nextReceiveGift.second
            val receiver = nextReceiveGift.first
            gift_layout.showNewGift(this, receiver, item)
        }

        url?.let {
            GiftAnimLayout.removeBigShowUrl(it)
            onShowPagAnimation(it)
        }
    }

    // 页面已销毁时先把礼物放入缓冲队列
    private fun onShowReceiveGift(gift: BarSendGiftEntity) {
        val userInfo = GiftUserInfo().apply {
            userId = gift.send_user_id.toString()
            avatarUrl = gift.avatar
            name = gift.nick_name
        }
        val model = GiftModel(gift.name, gift.gift_hit_num, gift.gift_icon)

        if (supportFragmentManager.isDestroyed) {
            GiftAnimLayout.addUserGift(UserInfoPair(userInfo, model))
            GiftAnimLayout.addBigShowUrl(gift.big_show_url)
            return
        }
        // On a live screen the banner shows at once, but onShowPagAnimation may still queue the
        // full-screen animation if the screen is not resumed.
        gift_layout.showNewGift(this, userInfo, model)
        onShowPagAnimation(gift.big_show_url)
    }

    /**
     * Plays a full-screen gift animation through BigShowGiftAct from a file cached under
     * externalCacheDir and named by the URL's MD5, downloading it first when it is missing. Null
     * or empty URLs are dropped.
     */
    private fun onShowPagAnimation(bigShowUrl: String?) {
        if (bigShowUrl.isNull()) {
            return
        }

        if (bigShowUrl!!.isEmpty()) {
            return
        }

        // 如果正在播放弹窗动画 或者容器的生命周期没走到onResume 那么需要缓存住url
        if (bigShowGiftDialog?.isPlaying == true || !lifecycle.currentState.isAtLeast(
                Lifecycle.State.RESUMED
            )
        ) {
            GiftAnimLayout.addBigShowUrl(bigShowUrl)
            return
        }

        // The same URL always maps to the same cache file, and onShowPagViewAnimation uses the
        // same naming, so each path reuses files the other has downloaded.
        val md5 = MD5Utils.md5Encode(bigShowUrl)
        val f = File(externalCacheDir, md5)
        if (f.exists()) {
            onShowPagFile(bigShowUrl, f.path)
        } else {
            DownloadImpl.getInstance(this)
                .url(bigShowUrl)
                .target(File(externalCacheDir, md5))
                .setUniquePath(false)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onResult(
                        throwable: Throwable?,
                        path: Uri?,
                        url: String?,
                        extra: Extra?
                    ): Boolean {
                        val tPath = path?.path
                        // The animation starts whenever the download reports a path; the throwable
                        // is not checked here.
                        if (tPath != null) {
                            onShowPagFile(bigShowUrl, tPath)
                        }
                        return true
                    }
                })
        }
    }

    /**
     * Launches BigShowGiftAct with both the URL and the local file path, and suppresses the
     * transition animation.
     */
    fun onShowPagFile(bigShowUrl: String, filePath: String) {
        val intent = Intent(MyApplication.app, BigShowGiftAct::class.java).apply {
            putExtra("big_show_url_key", bigShowUrl)
            putExtra("big_show_file_key", filePath)
        }
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Plays the enter transition, a fast fade when opened from the floating view and a slide-up
     * otherwise, then restarts animations and replays queued gifts.
     */
    override fun onResume() {
        super.onResume()
        if (isCreate) {
            if (isFromFloat) {
                overridePendingTransition(R.anim.slide_fast_fade_in, R.anim.slide_stay)
            } else {
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_stay)
            }
        }
        onStartAnimation()
    }

    override fun onPause() {
        super.onPause()
        onStopAnimation()
    }

    /**
     * Resumes the heart wave if one exists, both head frames and both finger animations, then
     * replays queued gifts. onStopAnimation undoes everything here except the gift replay.
     */
    private fun onStartAnimation() {
        waveHelper?.start()
        bar_user_left.findViewById<PAGView>(R.id.pag_view).play()
        bar_user_right.findViewById<PAGView>(R.id.pag_view).play()

        bar_user_right.findViewById<PAGView>(R.id.game_pag_view).play()
        bar_user_left.findViewById<PAGView>(R.id.game_pag_view).play()
        onTryShowReceiveGift()
    }

    private fun onStopAnimation() {
        waveHelper?.cancel()
        bar_user_left.findViewById<PAGView>(R.id.pag_view).stop()
        bar_user_right.findViewById<PAGView>(R.id.pag_view).stop()
        bar_user_right.findViewById<PAGView>(R.id.game_pag_view).stop()
        bar_user_left.findViewById<PAGView>(R.id.game_pag_view).stop()
    }

    /**
     * Tears down in this order: keep-alive, broadcast receiver, voice room, the shared TRTC
     * instance, all timers, and finally exitChatDidClick, which ends the chat using the peer id
     * from call.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCallingKeepAliveFeature?.stopKeepAlive()
        if (chatMsgReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(chatMsgReceiver!!)
        }
        destoryRoom()
        TRTCVoiceRoom.destroySharedInstance()
        dismissSweetTipsTimer?.cancel()
        timer.cancel()
        barUnlockTimer?.cancel()
        voiceChatInvitingTimer?.cancel()
        exitChatDidClick()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按返回键也不会销毁
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 播放 pag 动画，本地无缓存时先下载
     */
    private fun onShowPagViewAnimation(pagView: PAGView, url: String, repeatCount: Int = 0) {
        // repeatCount defaults to 0, which PAGView plays as an endless loop; finger animations
        // pass 1. The cache file is named by the URL's MD5.
        val md5 = MD5Utils.md5Encode(url)
        val f = File(externalCacheDir, md5)
        if (f.exists()) {
            pagView.path = f.path
            pagView.setRepeatCount(repeatCount)
            pagView.play()
        } else {
            DownloadImpl.getInstance(MyApplication.app)
                .url(url)
                .target(File(externalCacheDir, md5))
                .setUniquePath(false)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onResult(
                        throwable: Throwable?,
                        path: Uri?,
                        url: String?,
                        extra: Extra?
                    ): Boolean {
                        // A failed download deletes the target file, so the next call downloads
                        // again rather than loading a partial file.
                        if (throwable != null) {
                            f.delete()
                            return true
                        }
                        pagView.path = f.path
                        pagView.setRepeatCount(repeatCount)
                        pagView.play()
                        return true
                    }
                })
        }
    }

    /**
     * A double tap is recognized on ACTION_DOWN when the count of downs since the last up reaches
     * 2 and the previous down or up was less than 300 ms ago. It hides say_hi_iv, which also turns
     * the detector off, and appends Hi to the user's own input. It then either opens the text
     * panel through keyboardDidClick or, if the panel is already open, focuses the field and sends
     * the new text.
     */
    private fun onDetectDoubleClick(event: MotionEvent) {
        val action = event.action
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                tapDownTimes++
                if (System.currentTimeMillis() - tapDownTime < 300 && tapDownTimes >= 2) {
                    tapDownTimes = 0
                    say_hi_iv.gone()

                    et_right_content.setText(et_right_content.text.toString() + "Hi")
                    if (!keyboard_iv.isSelected) {
                        // 切换到键盘模式并弹出软键盘
                        keyboardDidClick()
                    } else {
                        // 已是键盘模式，直接输入
                        et_right_content.visible()
                        et_right_content.requestFocus()

                        et_right_content.postDelayed({
                            SoftKeyBoardUtil.showSoftInput(et_right_content)
                        }, 100)

                        sendLiveTextChangeMsg(
                            et_right_content.text.toString()
                        )
                    }
                }
                // Every down refreshes the reference time, whether or not a double tap fired.
                tapDownTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_UP -> {
                tapDownTimes = 0
                tapDownTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Handles both users inviting each other: it clears the inviting state and the ticker,
     * dismisses loading and shows the alert once. It then cancels this side's invitation by
     * inviteID and destroys this side's room.
     */
    private fun showCallAtTheSameTimeAlert() {
        isVoiceChatInviting = false
        stopVoiceChatTimer()
        dismissLoading()
        if (!showingCallAtSameTimeAlertDialog) {
            showVoiceChatInvitingDialog(
                null,
                "邀请失败，对方也正在邀请你😂",
                null,
                "好的"
            )
            showingCallAtSameTimeAlertDialog = true
        }
        TRTCVoiceRoom.sharedInstance(this).cancelInvitation(inviteID) { _, _ -> }
        destoryRoom()
    }

    private fun sendInviateAtSameTime() {
        sendCustomMsg("1v1_voice_room_invite_at_same_time")
    }

    private fun sendResume1V1ChatRoom() {
        sendCustomMsg("another_resume_1v1_chat")
    }

    // 如果返回 true 说明两个人同时邀请
    private fun checkCallAtTheSameTime(): Boolean {
        // Besides showing the local alert, it sends the peer 1v1_voice_room_invite_at_same_time.
        if (isVoiceChatInviting) {
            showCallAtTheSameTimeAlert()
            sendInviateAtSameTime()
            return true
        }
        return false
    }

    /**
     * Sends a game command for this room to the server, and does nothing while call is null. A
     * null name or cmd falls back to the value in call.game_info, and a null extInfo becomes an
     * empty string. For example, syncGameCmd(null, game_invite, game_qa) sends game_name game_qa,
     * game_cmd game_invite and an empty cmd_extra_info.
     */
    private fun syncGameCmd(
        extInfo: String? = null,
        cmd: String? = null,
        name: String? = null
    ) {
        val call = this.call ?: return
        mViewModel.syncGameCmd(basePostBody().apply {
            this["other_uid"] = call.anotherUser()?.userID() ?: 0
            this["room_id"] = call.room_id
            this["game_name"] = name ?: call.game_info.game_name
            this["game_cmd"] = cmd ?: call.game_info.game_cmd
            this["cmd_extra_info"] = extInfo ?: ""
        })
    }

    /**
     * Installs the TRTCVoiceRoom delegate that drives the voice-call handshake and the talking and
     * mute indicators. Many of its callbacks are empty.
     */
    private fun addCallObserver() {
        val callObserver: TRTCVoiceRoomDelegate = object : TRTCVoiceRoomDelegate {
            override fun onAnchorEnterSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {
            }

            override fun onAnchorLeaveSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {
            }

            override fun onSeatMute(index: Int, isMute: Boolean) {
            }

            override fun onSeatClose(index: Int, isClose: Boolean) {
            }

            // Handled half a second later through roomDestroyTask.
            override fun onRoomDestroy(roomId: String?) {
                scheduleOnce(roomDestroyTask(this@BarChatActivity), 500)
            }

            override fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?) {
            }

            override fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?) {
            }

            // Second half of the outgoing handshake. When the peer joins this side's room, the
            // invitation is sent to the peer and its id stored in inviteID. The result dismisses
            // loading and completes the callback parked by createRoomAndInviteVoice. Other users
            // entering are ignored.
            override fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?) {
                if (userInfo?.userId == call?.anotherUser()?.im_user_id) {
                    inviteID = TRTCVoiceRoom.sharedInstance(this@BarChatActivity)
                        .sendInvitation(
                            "",
                            call?.anotherUser()?.im_user_id,
                            ""
                        ) { code, msg ->
                            if (code != 0) {
                                this@BarChatActivity.toast(msg)
                            }
                            dismissLoading()
                            inviteCallback(code, msg)
                        }
                }
            }

            // The peer leaving tears down the room; other exits are ignored.
            override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {
                if (userInfo?.userId == call?.anotherUser()?.im_user_id) {
                    destoryRoom()
                }
            }

            override fun onRecvRoomTextMsg(message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
            }

            override fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
            }

            override fun onError(code: Int, message: String?) {
                ToastUtil.toastShortMessage(message)
            }

            // The left panel reacts to the peer's id and the right panel to the signed-in user's.
            // The mute mask appears, and the talk border stops, only for a mute during an active
            // voice call. Any unmute, or a mute outside a call, hides the mask.
            override fun onUserMicrophoneMute(userId: String?, mute: Boolean) {
                call?.let { call ->
                    val service = this@BarChatActivity

                    if (call.anotherUser()?.im_user_id == userId) {
                        val globalView = service.findViewById<View>(R.id.bar_user_left)
                        val muteView = globalView.findViewById<ImageView>(R.id.mic_disable_mask_iv)
                        val talkView = globalView.findViewById<PAGView>(R.id.talk_border_pag_view)
                        if (mute && service.didVoiceChat) {
                            talkView.gone()
                            talkView.stop()
                            muteView.visible()
                        } else {
                            muteView.gone()
                        }
                    }

                    if (call.selfUser()?.im_user_id == userId) {
                        val globalView = service.findViewById<View>(R.id.bar_user_right)
                        val muteView = globalView.findViewById<ImageView>(R.id.mic_disable_mask_iv)
                        val talkView = globalView.findViewById<PAGView>(R.id.talk_border_pag_view)
                        if (mute && service.didVoiceChat) {
                            talkView.gone()
                            talkView.stop()
                            muteView.visible()
                        } else {
                            muteView.gone()
                        }
                    }
                }
            }

            override fun onUserVolumeUpdate(
                userVolumes: MutableList<TRTCCloudDef.TRTCVolumeInfo>?,
                totalVolume: Int
            ) {
                // A user counts as speaking when their volume is above 20. Ids are parsed by
                // stripping the hole_ prefix, so hole_42 becomes 42, and must then be numeric or
                // toInt throws. They are compared with both users' numeric ids to set isTalk
                // before both panels are redrawn.
                val speakingUids = mutableListOf<Int?>()
                userVolumes!!.forEach { userVolume ->
                    if (userVolume != null && userVolume.volume > 20) {
                        speakingUids.add(userVolume.userId.replace("hole_", "").toInt())
                    }
                }

                call?.let { call ->
                    val service = this@BarChatActivity
                    call.anotherUser()?.isTalk = speakingUids.contains(call.anotherUser()?.userID())
                    call.selfUser()?.isTalk = speakingUids.contains(call.selfUser()?.userID())
                    service.updateUserUI(
                        call.anotherUser(),
                        service.findViewById(R.id.bar_user_left)
                    )
                    service.updateUserUI(
                        call.selfUser(),
                        service.findViewById(R.id.bar_user_right)
                    )
                }
            }

            override fun onDebugLog(message: String?) {
            }

            override fun onWarning(errCode: Int, errMsg: String?) {
            }

            override fun onReceiveNewInvitation(
                id: String,
                inviteUserId: String,
                cmd: String,
                content: String
            ) {
                // In no-invite mode the invitation is accepted with no dialog and no collision
                // check.
                if (isVoiceChatWithoutInvite) {
                    TRTCVoiceRoom.sharedInstance(this@BarChatActivity).acceptInvitation(id) { code, msg ->
                        if (code != 0) {
                            this@BarChatActivity.toast(msg)
                        }
                    }
                    return
                }

                // An invitation that crosses this side's own is resolved through the collision
                // alert instead of a dialog.
                if (checkCallAtTheSameTime()) {
                    return
                }

                startVoiceChatTimer()
                isVoiceChatInviting = true

                var title = getString(R.string.voice_1_v1_invite_from_other)
                val msg = getString(R.string.voice_1_v1_chat_together)

                showVoiceChatInvitingDialog(
                    title,
                    msg,
                    leftText = getString(R.string.voice_1_v1_not_very_convenient),
                    rightText = getString(R.string.voice_1_v1_accept_is_ok),
                    rightAction = {
                        invitingAccepted(id)
                    },
                    leftAction = {
                        invitingRejected(id)
                    }
                )
                // Dismissing the dialog by any route stops the ticker.
                voiceChatInvitingDialog?.onDismiss {
                    stopVoiceChatTimer()
                }
            }

            // Inviter-side acceptance. Unless in no-invite mode, the inviting flag is cleared and
            // a confirmation shown. The peer is placed on seat 0 only for this side's own
            // invitation id. In every case the call becomes active with the microphone switched
            // on.
            override fun onInviteeAccepted(id: String, inviteUserId: String) {
                if (!this@BarChatActivity.isVoiceChatWithoutInvite) {
                    this@BarChatActivity.isVoiceChatInviting = false
                    var msg = getString(R.string.voice_1_v1_let_us_chat)
                    showVoiceChatInvitingDialog(
                        title = null,
                        msg,
                        leftText = null,
                        rightText = getString(R.string.my_button_allright)
                    )
                }
                if (id == inviteID) {
                    TRTCVoiceRoom.sharedInstance(this@BarChatActivity).pickSeat(
                        0,
                        call?.anotherUser()?.im_user_id
                    ) { _, _ ->

                    }
                }
                didVoiceChat = true
                isOpenMic = true
                changeMicImageViewState(isOpenMic)
            }

            // Only a rejection of this side's own invitation is handled: the state is reset, the
            // user is told, and the room is destroyed.
            override fun onInviteeRejected(id: String, inviteUserId: String) {
                if (id == inviteID) {
                    isVoiceChatInviting = false
                    stopVoiceChatTimer()
                    val msg = getString(R.string.voice_1_v1_temporarily_unable_to_speak_together)
                    showVoiceChatInvitingDialog(
                        title = null,
                        msg,
                        leftText = null,
                        rightText = getString(R.string.my_button_allright)
                    )
                    destoryRoom()
                }
            }

            override fun onInvitationCancelled(id: String?, inviteUserId: String?) {
                // Only cancellations from the peer count, and they are ignored in no-invite mode.
                // Otherwise a dialog is shown whose right button runs callBackInvite.
                if (inviteUserId == call?.anotherUser()?.im_user_id) {
                    if (isVoiceChatWithoutInvite) {
                        return
                    }
                    isVoiceChatInviting = false
                    stopVoiceChatTimer()
                    val msg = getString(R.string.voice_1_v1_accept_timeout)
                    showVoiceChatInvitingDialog(
                        title = null,
                        msg,
                        leftText = getString(R.string.my_button_cancel),
                        rightText = getString(R.string.voice_1_v1_call_back),
                        rightAction = {
                            callBackInvite(this@BarChatActivity)
                        }
                    )
                }
            }
        }
        // Stored so that changeMicImageViewState can call it directly.
        this.callObserver = callObserver
        TRTCVoiceRoom.sharedInstance(this).setDelegate(callObserver)
    }

    /**
     * Builds a 1000 ms pulse-and-wobble. Scale drops to 0.9 over the first 20%, holds 1.1 from 30%
     * to 90%, then returns to 1. Rotation swings between -3 and +3 degrees times shakeFactor, for
     * example ±6 degrees with a factor of 2, and ends at 0. The caller sets repeatCount and starts
     * it.
     */
    private fun shakeAnimation(view: View, shakeFactor: Float = 1f): ObjectAnimator {
        val pvhScaleX: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(.1f, 0.9f),
            Keyframe.ofFloat(.2f, 0.9f),
            Keyframe.ofFloat(.3f, 1.1f),
            Keyframe.ofFloat(.4f, 1.1f),
            Keyframe.ofFloat(.5f, 1.1f),
            Keyframe.ofFloat(.6f, 1.1f),
            Keyframe.ofFloat(.7f, 1.1f),
            Keyframe.ofFloat(.8f, 1.1f),
            Keyframe.ofFloat(.9f, 1.1f),
            Keyframe.ofFloat(1f, 1f)
        )
        val pvhScaleY: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(.1f, 0.9f),
            Keyframe.ofFloat(.2f, 0.9f),
            Keyframe.ofFloat(.3f, 1.1f),
            Keyframe.ofFloat(.4f, 1.1f),
            Keyframe.ofFloat(.5f, 1.1f),
            Keyframe.ofFloat(.6f, 1.1f),
            Keyframe.ofFloat(.7f, 1.1f),
            Keyframe.ofFloat(.8f, 1.1f),
            Keyframe.ofFloat(.9f, 1.1f),
            Keyframe.ofFloat(1f, 1f)
        )

        val pvhRotation: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.1f, -3f * shakeFactor),
            Keyframe.ofFloat(.2f, -3f * shakeFactor),
            Keyframe.ofFloat(.3f, 3f * shakeFactor),
            Keyframe.ofFloat(.4f, -3f * shakeFactor),
            Keyframe.ofFloat(.5f, 3f * shakeFactor),
            Keyframe.ofFloat(.6f, -3f * shakeFactor),
            Keyframe.ofFloat(.7f, 3f * shakeFactor),
            Keyframe.ofFloat(.8f, -3f * shakeFactor),
            Keyframe.ofFloat(.9f, 3f * shakeFactor),
            Keyframe.ofFloat(1f, 0f)
        )

        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            pvhScaleX,
            pvhScaleY,
            pvhRotation
        ).setDuration(1000)
    }
}
