/*
 * Singleton that shows and tears down the top-of-screen floating windows, or dialog fallbacks, for
 * one-to-one voice calls, love-tang matching and seat-in-bar prompts, driven by local broadcasts.
 * observerCallEvent registers a receiver that routes each action to a show or dismiss method.
 * Button taps send BarTabViewModel requests, and the results are observed forever from init and
 * often report back through syncStatus. One Timer and one timeDownValue counter are shared by the
 * calling and receiving windows, and dismissCalling, dismissReceiving and dismissStartMatchView
 * all cancel that timer. Windows are addressed by EasyFloat tag strings; the call and loveTang
 * fields keep the latest request so later results and startChat can read the other user's id.
 */
package com.valrato.hole.manger

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.qssq666.giftmodule.periscope.GiftAnimLayout
import com.bumptech.glide.Glide
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarCallReceiveEntity
import com.valrato.hole.entity.bar.BarLoveTangEntity
import com.valrato.hole.entity.bar.BarUserEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.ui.activity.bar.BarChatActivity
import com.valrato.hole.ui.dialog.CallReceivingDialog
import com.valrato.hole.ui.dialog.LoveTangDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.dialog.newCallReceivingDialog
import com.valrato.hole.ui.dialog.newLoveTangDialog
import com.valrato.hole.utils.onEvent
import com.valrato.hole.viewmodel.BarTabViewModel
import com.google.gson.Gson
import com.luck.picture.lib.thread.PictureThreadUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.permission.PermissionUtils
import com.noober.background.view.BLTextView
import com.permissionx.guolindev.PermissionX
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicallengine.TUICallObserver
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

/**
 * Only reachable through instance; the private constructor plus the lazy holder give one object
 * per process, so every field below is state shared by all screens.
 */
class FloatViewManger private constructor() : TUICallObserver() {

    /**
     * Held for the singleton's lifetime; its LiveData results are observed with observeForever in
     * registerVMObserve, so responses are handled even when no screen is active.
     */
    private val mBarChatViewModel = BarTabViewModel()
    /**
     * Latest outgoing call passed to startInvite; the refuse and accept observers and startChat
     * read the other user's id from it, with 0 where it is null.
     */
    var call: BarCallEntity? = null
    var loveTang: BarLoveTangEntity? = null
    private var chatMsgReceiver: BroadcastReceiver? = null
    /**
     * Set true when ON_1V1_CHAT_START is handled and false on ON_1V1_CHAT_STOP.
     */
    var isChatting = false
    /**
     * Hook run at the end of dismissCalling, including when the calling countdown expires or
     * cancel is tapped; the other dismiss methods do not call it.
     */
    var dismiss: (() -> Unit)? = null

    companion object {
        const val FINISH_CHAT = "FINISH_CHAT"
        /**
         * SYNCHRONIZED lazy init means the constructor, and so registerVMObserve, runs exactly
         * once even if several threads reach instance first.
         */
        val instance: FloatViewManger by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FloatViewManger() }
    }

    init {
        // Observers are attached here so they exist before any request is sent; calling
        // registerVMObserve again would add a second set and handle each result twice.
        registerVMObserve()
    }

    /**
     * Registers a local broadcast receiver that turns call and match events into window changes.
     * Call it once: each call creates and registers a new receiver and overwrites chatMsgReceiver,
     * so a second call leaves two receivers handling every event.
     */
    fun observerCallEvent() {
        chatMsgReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // All handling is posted to the UI thread because the show and dismiss methods
                // touch views and EasyFloat windows.
                PictureThreadUtils.runOnUiThread {
                    // A missing extra becomes an empty JSON object, so map is empty and every
                    // lookup below falls back to its default of 0, false or null text.
                    val data = intent.getStringExtra("CHAT_MSG_DATA_KEY") ?: "{}"
                    // Gson decodes JSON numbers into this untyped map as Double, which is why the
                    // ids below are read with as? Double and then converted to Int.
                    val map = Gson().fromJson(data, hashMapOf<String, Any>()::class.java)
                    when (intent.action) {
                        "ON_1V1_CALL_START" -> {
                            // The same payload is decoded a second time, into a typed entity for
                            // the receiving window.
                            val call = Gson().fromJson(data, BarCallReceiveEntity::class.java)
                            showFloatReceivingView(call)
                        }
                        "ON_1V1_CHAT_START" -> {
                            // Declared var because it may be replaced: the code needs the other
                            // party's id, whichever slot it arrived in.
                            var userIdA = (map["user_id_a"] as? Double)?.toInt() ?: 0
                            val userIdB = (map["user_id_b"] as? Double)?.toInt() ?: 0
                            val isResume = map["is_resume"] as? Boolean ?: false
                            // If slot A holds the current user, take slot B. Example: user_id_a 5,
                            // user_id_b 9 and own id 5 give 9; own id 7 keeps 5. With no logged-in
                            // user the comparison is against 0.
                            if (userIdA == (UserInfoManger.instance.userInfo?.id?.toInt() ?: 0)) {
                                userIdA = userIdB
                            }
                            // Every pending prompt is closed before the chat opens, which also
                            // cancels the shared countdown so it cannot fire a timeout after
                            // linking.
                            dismissReceiving()
                            dismissCalling()
                            dismissStartMatchView()
                            // Reports link_succeed for the other user, then opens the chat screen
                            // with that id, duration 0 and the payload's resume flag.
                            syncStatus("link_succeed", userIdA)
                            isChatting = true
                            BarChatActivity.openBarChat(userIdA, 0, false, isResume)
                        }
                        "ON_1V1_CHAT_STOP" -> {
                            // Shows the server-supplied text; a missing content field passes null.
                            ToastUtil.toastShortMessage(map["content"] as? String)
                            // Broadcasts FINISH_CHAT to any listening chat screen, then removes
                            // the minimised call window and clears gift history.
                            val intent = Intent()
                            intent.action = FINISH_CHAT
                            LocalBroadcastManager.getInstance(MyApplication.app).sendBroadcast(intent)
                            dismissMiniFloatCallingView()
                            GiftAnimLayout.clearHistoryGift()
                            isChatting = false
                        }
                        "ON_1V1_CALL_CANCEL" -> {
                            dismissReceiving()
                            ToastUtil.toastShortMessage(map["content"] as? String)
                        }
                        "ON_1V1_CALL_REFUSE" -> {
                            dismissCalling()
                            ToastUtil.toastShortMessage(map["content"] as? String)
                        }
                        "ON_LOVE_TANG_START" -> {
                            val loveTang = Gson().fromJson(data, BarLoveTangEntity::class.java)
                            showStartBarMatchView(loveTang)
                        }
                        "ON_SEAT_IN_BAR_NOTICE" -> {
                            val loveTang = Gson().fromJson(data, BarLoveTangEntity::class.java)
                            showSeatInBarView(loveTang)
                        }
                    }
                }
            }
        }
        // Must list every action handled above; an action left out here never reaches onReceive.
        val intentFilter = IntentFilter()
        intentFilter.addAction("ON_1V1_CALL_START")
        intentFilter.addAction("ON_1V1_CALL_CANCEL")
        intentFilter.addAction("ON_1V1_CALL_REFUSE")
        intentFilter.addAction("ON_1V1_CHAT_START")
        intentFilter.addAction("ON_1V1_CHAT_STOP")
        intentFilter.addAction("ON_LOVE_TANG_START")
        intentFilter.addAction("ON_SEAT_IN_BAR_NOTICE")
        LocalBroadcastManager.getInstance(MyApplication.app).registerReceiver(chatMsgReceiver!!, intentFilter)
    }

    /**
     * Fills one user card of the calling window. user must be non-null because the !! below throws
     * otherwise; sweet_day_tv, tag_tv and sweet_frame_ll must exist in the layout since they are
     * used without null checks, while the other views are optional.
     */
    private fun updateUserUI(it: LinearLayout, user: BarUserEntity?) {
        val avatar_iv = it.findViewById<ImageView>(R.id.avatar_iv)
        val username_tv = it.findViewById<TextView>(R.id.username_tv)
        val gender_icon_iv = it.findViewById<ImageView>(R.id.iv_gender)
        val tag_tv = it.findViewById<TextView>(R.id.tag_tv)
        val sweet_icon_iv = it.findViewById<ImageView>(R.id.sweet_icon_iv)
        val sweet_frame_ll = it.findViewById<LinearLayout>(R.id.sweet_frame_ll)
        val sweet_day_tv = it.findViewById<TextView>(R.id.sweet_day_tv)
        val wealth_frame_iv = it.findViewById<ImageView>(R.id.wealth_frame_iv)
        sweet_day_tv.text = user!!.sweet_str
        sweet_icon_iv?.let {
            // Gender 1 selects the gent tag and boy icon; any other value, including 0, selects
            // the sweet tag and girl icon.
            Glide.with(it).load(if (user.gender == 1) R.drawable.gent_tag_bg else R.drawable.sweet_tag_bg).into(it)
        }
        gender_icon_iv?.let {
            Glide.with(it).load(if (user.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon).into(it)
        }
        username_tv?.let {
            it.text = user.nick_name
            // VIP users get the gold-coloured name, everyone else white.
            it.setTextColor(Color.parseColor(if (user.isVIP()) "#FFFDCF7F" else "#FFFFFFFF"))
        }
        avatar_iv?.let {
            Glide.with(it).load(user.avatar).placeholder(R.drawable.default_avatar).into(it)
        }


        // A positive is_sweet shows the sweet frame instead of the tag; zero or negative shows the
        // tag.
        if (user.is_sweet > 0) {
            tag_tv.gone()
            sweet_frame_ll.visible()
        } else {
            sweet_frame_ll.gone()
            tag_tv.visible()
        }
        wealth_frame_iv?.let {
            Glide.with(it).load(user.wealth_img).into(it)
        }
    }

    /**
     * Seconds left on the current countdown; shared by the calling and receiving windows and reset
     * to 0 by each dismiss method that cancels the timer.
     */
    internal var timeDownValue: Int = 0
    /**
     * The single countdown timer; starting a new countdown cancels the previous one, so only one
     * of the calling and receiving windows counts down at a time.
     */
    var timer: Timer? = null
    /**
     * Stops the countdown, closes the outgoing-call window and runs dismiss. It is also called on
     * chat start and on refusal, whether or not the window is showing.
     */
    internal fun dismissCalling() {
        timer?.cancel()
        timer = null
        timeDownValue = 0
        // Only the window removal is posted to the UI thread; the timer reset happens on the
        // caller's thread.
        PictureThreadUtils.runOnUiThread { EasyFloat.dismiss("float_calling") }
        dismiss?.invoke()
    }

    /**
     * Full-width, non-draggable window pinned to the top, with caller on the left, callee on the
     * right and a countdown after which the invite times out.
     */
    private fun showFloatCallingView(call: BarCallEntity) {
        EasyFloat.with(MyApplication.app)
            .setTag("float_calling")
            .setMatchParent(widthMatch = true)
            .setShowPattern(ShowPattern.FOREGROUND) // 浮窗的显示模式
            .setSidePattern(SidePattern.TOP) // 设置吸附方式
            .setLocation(0, 0) // 设置浮窗的位置，不会覆盖setSidePattern()的属性
            .setAnimator(DefaultAnimator()) // 设置浮窗的侧滑动画
            .setDragEnable(false) // 浮窗是否可拖拽
            .setLayout(R.layout.float_calling_view) {
                val caller_ll = it.findViewById<LinearLayout>(R.id.bar_user_left)
                updateUserUI(caller_ll, call.from_user_info)
                val callee_ll = it.findViewById<LinearLayout>(R.id.bar_user_right)
                updateUserUI(callee_ll, call.to_user_info)
                // Cancel reports cancel for the other party and then closes the window, which also
                // stops the countdown.
                it.findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
                    val anotherUser = call.anotherUser()
                    syncStatus("cancel", anotherUser?.userID() ?: 0)
                    dismissCalling()
                }
                // A wait_time of zero or less falls back to 15 seconds.
                timeDownValue = if (call.wait_time > 0) call.wait_time else 15
                it.findViewById<TextView>(R.id.call_time_down_tv).text = MyApplication.app.getString(R.string.voice_1_v1_inviting) + " ${timeDownValue}s"
                timer?.cancel()
                timer = Timer()
                // The first run is immediate and each run subtracts one before updating, so from
                // 15 the label shows 14 at once, 0 after 14 s, and the timeout fires on the tick
                // at about 15 s when the value reaches -1.
                timer?.schedule(CallingCountdownTask(this@FloatViewManger, call, it), Date(), 1000)
            }
            .show()
    }


    /**
     * Reports invite_timeout for the other user; CallingCountdownTask calls it when the countdown
     * runs out.
     */
    fun inviteTimeout(anotherUserID: Int) {
        syncStatus("invite_timeout", anotherUserID)
    }

    /**
     * Stops the countdown and closes both forms of the incoming-call prompt, the floating window
     * and the fallback dialog, since either may be showing.
     */
    internal fun dismissReceiving() {
        timer?.cancel()
        timer = null
        timeDownValue = 0
        PictureThreadUtils.runOnUiThread {
            EasyFloat.dismiss("float_receiving")
            callReceivingDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * Set only on the dialog path of showFloatReceivingView; dismissReceiving dismisses it if
     * present.
     */
    private var callReceivingDialog: CallReceivingDialog? = null
    private fun showFloatReceivingView(call: BarCallReceiveEntity) {
        // Without overlay permission the floating window cannot be shown, so the else branch falls
        // back to a dialog on the last activity or, failing that, a toast.
        if (PermissionUtils.checkPermission(MyApplication.app)) {
            EasyFloat.with(MyApplication.app)
                .setTag("float_receiving")
                .setMatchParent(widthMatch = true)
                .setShowPattern(ShowPattern.FOREGROUND) // 浮窗的显示模式
                .setSidePattern(SidePattern.TOP) // 设置吸附方式
                .setLocation(0, 0) // 设置浮窗的位置，不会覆盖setSidePattern()的属性
                .setAnimator(DefaultAnimator()) // 设置浮窗的侧滑动画
                .setDragEnable(false) // 浮窗是否可拖拽
                .setLayout(R.layout.float_receving_view) {
                    val iv_avatar = it.findViewById<ImageView>(R.id.iv_avatar)
                    Glide.with(iv_avatar).load(call.user_avatar).into(iv_avatar)
                    val iv_bg = it.findViewById<ImageView>(R.id.iv_bg)
                    Glide.with(iv_bg).load(call.bg_img).into(iv_bg)
                    val tv_title = it.findViewById<TextView>(R.id.tv_title)
                    val tv_nick = it.findViewById<TextView>(R.id.tv_nick)
                    val iv_gender = it.findViewById<ImageView>(R.id.iv_gender)
                    val bt_left = it.findViewById<TextView>(R.id.bt_left)
                    val bt_right = it.findViewById<TextView>(R.id.bt_right)
                    val tv_age = it.findViewById<TextView>(R.id.tv_age)
                    val ll_gender = it.findViewById<LinearLayout>(R.id.ll_gender)
                    tv_title.text = call.title
                    tv_nick.text = call.sub_title
                    bt_left.text = call.left_button_title
                    bt_right.text = call.right_button_title
                    tv_age.text = call.user_age
                    // The gender block is selected for gender 1; the icon below uses the same
                    // test.
                    ll_gender.isSelected = call.user_gender == 1
                    Glide.with(iv_gender).load(if (call.user_gender == 1) R.drawable.pro_boy_icon else R.drawable.pro_girl_icon).into(iv_gender)
                    tv_nick.setTextColor(Color.parseColor(if (call.is_vip == 1) "#FFFDCF7F" else "#FFFFFFFF"))
                    // Same 15-second fallback and countdown scheme as the calling window, but on
                    // expiry it only dismisses the prompt and reports nothing.
                    timeDownValue = if (call.wait_time > 0) call.wait_time else 15
                    it.findViewById<TextView>(R.id.time_down_tv).text = "${timeDownValue}s"
                    timer?.cancel()
                    timer = Timer()
                    timer?.schedule(ReceivingCountdownTask(this@FloatViewManger, it), Date(), 1000)
                    // Left rejects and right accepts; both only send a request, and the window
                    // closes when the refuse result arrives or a chat-start event is handled.
                    it.findViewById<BLTextView>(R.id.left_tv).setOnClickListener {
                        rejectDidClick(call)
                    }
                    it.findViewById<BLTextView>(R.id.right_tv).setOnClickListener {
                        acceptDidClick(call)
                    }

                }
                .show()
        } else {
            // With no tracked activity there is nowhere to host a dialog, so the user is only told
            // to enable the floating window.
            if (MyActivityLifecycleManger.instance.lastActivity == null) {
                MyApplication.app.toast(R.string.invited_voice_chat_open_the_floating_window)
                return
            }
            (MyActivityLifecycleManger.instance.lastActivity as? FragmentActivity?)?.let {
                callReceivingDialog = newCallReceivingDialog(call)
                // Dialog callback codes: 0 rejects, 1 accepts, 2 runs the full dismissReceiving,
                // and any other code only closes the dialog.
                callReceivingDialog!!
                    .setCustomCallback { type, obj ->
                        when (type) {
                            0 -> {
                                rejectDidClick(call)
                            }
                            1 -> {
                                acceptDidClick(call)
                            }
                            2 -> {
                                dismissReceiving()
                            }
                            else -> {
                                callReceivingDialog?.dismissAllowingStateLoss()
                            }
                        }
                    }.show(it.supportFragmentManager, "")
            } ?: MyApplication.app.toast(R.string.invited_voice_chat_open_the_floating_window)
        }
    }

    /**
     * Stores the notice and shows the start-match prompt: the left action stops matching and
     * closes the prompt, the right one records a start_match event and asks for a match with
     * source love_tang.
     */
    fun showStartBarMatchView(loveTang: BarLoveTangEntity) {
        this.loveTang = loveTang
        showLoveTangView(loveTang, "float_start_match", { // 停止匹配
            dismissStartMatchView()
            mBarChatViewModel.notMatchBar()

        }){
            // 发起匹配
            onEvent(MyApplication.app, "start_match", "发起匹配", 1)
            // Success only shows a toast through the mMatchBar observer; the prompt stays open
            // until dismissStartMatchView is called.
            mBarChatViewModel.matchBar(basePostBody().apply { this["source"] = "love_tang"})
        }
    }

    /**
     * Besides closing the window or dialog it stops the shared countdown, so calling it while a
     * call is counting down cancels that countdown too.
     */
    internal fun dismissStartMatchView() {
        timer?.cancel()
        timer = null
        timeDownValue = 0
        PictureThreadUtils.runOnUiThread {
            loveTangDialog?.dismiss()
            EasyFloat.dismiss("float_start_match")
        }
    }

    /**
     * Same prompt layout as start-match under its own tag; the left action only closes it, the
     * right sends joinBar with join_source alert, and a successful join closes it through the
     * mJoinBar observer.
     */
    fun showSeatInBarView(loveTang: BarLoveTangEntity) {
        this.loveTang = loveTang
        showLoveTangView(loveTang, "float_seat_in_bar", { // 不加入
            dismissSeatInBarView() // 不进包房
        }, { // 入坐
            mBarChatViewModel.joinBar(basePostBody().apply { this["join_source"] = "alert" })
        })
    }

    /**
     * Unlike dismissStartMatchView, this leaves the shared timer alone.
     */
    internal fun dismissSeatInBarView() {
        PictureThreadUtils.runOnUiThread {
            loveTangDialog?.dismiss()
            EasyFloat.dismiss("float_seat_in_bar")
        }
    }

    /**
     * Last dialog created on the permission-less path; both love-tang dismiss methods close it,
     * whichever prompt created it.
     */
    internal var loveTangDialog: LoveTangDialog? = null
    /**
     * These hold the buttons of the most recent floating love-tang layout; the dialog path does
     * not update them.
     */
    internal var loveTangLeftTextView: TextView? = null
    internal var loveTangRightTextView: TextView? = null
    /**
     * Shows one love-tang prompt under the given tag, as a floating window when overlay permission
     * exists and as a dialog otherwise. Both paths invoke the same cancel and ok blocks, so
     * callers get the same actions either way.
     */
    private fun showLoveTangView(loveTang: BarLoveTangEntity, tag: String, cancelBlock: (() -> Unit)? = null, okBlock: (() -> Unit)? = null) {
        if (PermissionUtils.checkPermission(MyApplication.app)) {
            EasyFloat.with(MyApplication.app)
                .setTag(tag)
                .setMatchParent(widthMatch = true)
                .setShowPattern(ShowPattern.FOREGROUND) // 浮窗的显示模式
                .setSidePattern(SidePattern.TOP) // 设置吸附方式
                .setLocation(0, 0) // 设置浮窗的位置，不会覆盖setSidePattern()的属性
                .setAnimator(DefaultAnimator()) // 设置浮窗的侧滑动画
                .setDragEnable(false) // 浮窗是否可拖拽
                .setLayout(R.layout.float_meet_view) {
                    val tv_title = it.findViewById<TextView>(R.id.tv_title)
                    val tv_nick = it.findViewById<TextView>(R.id.tv_des)
                    val iv1 = it.findViewById<ImageView>(R.id.iv1)
                    val iv2 = it.findViewById<ImageView>(R.id.iv2)
                    val iv3 = it.findViewById<ImageView>(R.id.iv3)
                    val bt_left = it.findViewById<BLTextView>(R.id.bt_left)
                    val bt_right = it.findViewById<BLTextView>(R.id.bt_right)
                    val tv_time_down = it.findViewById<TextView>(R.id.tv_time_down)
                    // Up to three header images are loaded: min stops at the shorter of headers
                    // and these views, so five headers load the first three and two headers leave
                    // iv3 untouched.
                    val arrays = listOf(iv1, iv2, iv3)
                    loveTangRightTextView = bt_right
                    loveTangLeftTextView = bt_left
                    tv_title.text = loveTang.title
                    tv_nick.text = loveTang.des
                    (0 until min(loveTang.headers.size, arrays.size)).forEach { index ->
                        Glide.with(arrays[index]).load(loveTang.headers[index]).into(arrays[index])
                    }

                    bt_left.text = loveTang.left_button_title
                    bt_left.clickNoRepeat {
                        cancelBlock?.invoke()
                    }

                    bt_right.text = loveTang.right_button_title
                    bt_right.clickNoRepeat {
                        okBlock?.invoke()
                    }

                    tv_time_down.text = loveTang.right_button_tip
                    // A null or blank tip hides the label with invisible, which keeps its space in
                    // the layout.
                    if (loveTang.right_button_tip.isNullOrBlank()) {
                        tv_time_down.invisible()
                    } else {
                        tv_time_down.visible()
                    }
                }
                .show()
        } else {
            if (MyActivityLifecycleManger.instance.lastActivity == null) {
                MyApplication.app.toast(R.string.invited_voice_chat_open_the_floating_window)
                return
            }
            (MyActivityLifecycleManger.instance.lastActivity as? FragmentActivity?)?.let {
                loveTangDialog = newLoveTangDialog(loveTang)
                // Dialog codes 0 and 1 map to the cancel and ok blocks; anything else only
                // dismisses the dialog.
                loveTangDialog!!.setCustomCallback { type, obj ->
                    when (type) {
                        0 -> {
                            cancelBlock?.invoke()
                        }
                        1 -> {
                            okBlock?.invoke()
                        }
                        else -> {
                            loveTangDialog?.dismiss()
                        }
                    }
                }.show(it.supportFragmentManager, "")
            } ?: MyApplication.app.toast(R.string.invited_voice_chat_open_the_floating_window)
        }
    }

    /**
     * 拒绝
     */
    private fun rejectDidClick(call: BarCallReceiveEntity) {
        // Sends the caller's id as calling_uid; the mRefuseCall observer handles the follow-up.
        mBarChatViewModel.refuseCall(basePostBody().apply { this["calling_uid"] = call.user_id })
    }

    /**
     * 接受
     */
    private fun acceptDidClick(call: BarCallReceiveEntity) {
        // need_voice 1 requires RECORD_AUDIO before accepting; any other value accepts at once.
        if (call.need_voice == 1) {
            val hasPermission = PermissionX.isGranted(MyApplication.app, Manifest.permission.RECORD_AUDIO)
            if (hasPermission) {
                acceptCall(call)
            } else {
                // Explains the need first; only the grant button leads to the system permission
                // request.
                MyDialogs(MyApplication.app.curAct).show(
                    MyApplication.app.getString(R.string.please_authorize_microphone_access_first),
                    MyApplication.app.getString(R.string.chat_with_voice),
                    MyApplication.app.getString(R.string.my_button_cancel), null,
                    MyApplication.app.getString(R.string.my_button_grant)
                ) {
                    // If there is no current activity when grant is tapped, nothing is requested
                    // and the call stays unanswered.
                    MyApplication.app.curAct?.let { act ->
                        PermissionX.init(act).permissions(Manifest.permission.RECORD_AUDIO)
                            .request { allGranted, _, _ ->
                                if (allGranted) {
                                    acceptCall(call)
                                }
                                // On denial the prompt and countdown keep running, and the toast
                                // only explains why voice needs the permission.
                                if (!allGranted) {
                                    ToastUtil.toastShortMessage(
                                        MyApplication.app.getString(R.string.recording_permission_is_required_for_voice_chat)
                                    )
                                }
                            }
                    }
                }
            }
        } else {
            acceptCall(call)
        }
    }

    private fun acceptCall(call: BarCallReceiveEntity) {
        // Success triggers the mAcceptCall observer, which reports link_start; the prompt itself
        // is closed when an ON_1V1_CHAT_START event is handled.
        mBarChatViewModel.acceptCall(basePostBody().apply { this["calling_uid"] = call.user_id })
    }


    /**
     * Records the outgoing call for later status reports and startChat; the calling window appears
     * only when showFloatCallingView is true.
     */
    fun startInvite(call: BarCallEntity, showFloatCallingView: Boolean = false) {
        this.call = call
        if (showFloatCallingView)
            showFloatCallingView(call)
    }

    /**
     * Ticks once a second for the outgoing-call window, reading and writing the singleton's shared
     * counter.
     */
    class CallingCountdownTask(val instance: FloatViewManger, val call: BarCallEntity, val it: View) : TimerTask() {
        override fun run() {
            // The label is looked up on the timer thread but only written inside the UI-thread
            // block.
            val time_down_tv = it.findViewById<TextView>(R.id.call_time_down_tv)
            PictureThreadUtils.runOnUiThread {
                // Counts down on the UI thread; a value below 0 means time is up.
                instance.timeDownValue--
                if (instance.timeDownValue < 0) {
                    // dismissCalling cancels the timer, so this branch runs once.
                    instance.inviteTimeout(call.anotherUser()?.userID() ?: 0)
                    instance.dismissCalling()
                } else {
                    time_down_tv.text = "${MyApplication.app.getString(R.string.voice_1_v1_inviting)} ${instance.timeDownValue}s"
                }
            }
        }
    }

    /**
     * Incoming-call counterpart of CallingCountdownTask; on expiry it only closes the prompt and
     * reports no status.
     */
    class ReceivingCountdownTask(val instance: FloatViewManger, val it: View) : TimerTask() {
        override fun run() {
            val time_down_tv = it.findViewById<TextView>(R.id.time_down_tv)
            PictureThreadUtils.runOnUiThread {
                instance.timeDownValue--
                if (instance.timeDownValue < 0) {
                    instance.dismissReceiving()
                } else {
                    time_down_tv.text = "${instance.timeDownValue}s"
                }
            }
        }
    }

    /**
     * Wires each request result to its follow-up. Only success callbacks act; every failure
     * callback is empty, so a failed refuse, accept, match or join leaves the UI unchanged.
     */
    fun registerVMObserve() {
        // Status reports have no follow-up on either outcome.
        mBarChatViewModel.mSyncStatusResult.observeForever {
            it.parseResult({
            }, { _, _ ->
            })
        }
        mBarChatViewModel.mRefuseCall.observeForever {
            it.parseResult({
                // Reports refuse for to_user_info of the stored outgoing call, or 0 if none is
                // stored, then closes the prompt and shows a goodbye toast.
                syncStatus("refuse", call?.to_user_info?.userID() ?: 0)
                dismissReceiving(); ToastUtil.toastShortMessage(MyApplication.app.getString(R.string.see_you_next_time))
            }, { _, _ -> })
        }
        mBarChatViewModel.mAcceptCall.observeForever {
            it.parseResult({
                // Reports link_start for from_user_info of the stored call, or 0 if none is
                // stored.
                syncStatus("link_start", call?.from_user_info?.userID() ?: 0)
            }, { _, _ -> })
        }
        mBarChatViewModel.mMatchBar.observeForever {
            it.parseResult({
                ToastUtil.toastShortMessage(MyApplication.app.getString(R.string.start_match_tip))
            }, { _, _ -> })
        }
        mBarChatViewModel.mJoinBar.observeForever {
            it.parseResult({
                dismissSeatInBarView()
            }, { _, _ -> })
        }
    }

    /**
     * Single status channel to the server: be_call_uid is the other user, and call_status is one
     * of the strings this class passes (link_succeed, cancel, invite_timeout, refuse, link_start,
     * leave_room).
     */
    fun syncStatus(status: String, anotherUserID: Int) {
        mBarChatViewModel.syncStatus(basePostBody().apply {
            this["be_call_uid"] = anotherUserID
            this["call_status"] = status
        })
    }

    /**
     * Replays a chat start locally from the stored call so it takes the same path as a server
     * event; does nothing when no call is stored and has no effect unless observerCallEvent's
     * receiver is registered.
     */
    fun startChat(isResume: Boolean) {
        call?.let {
            val intent = Intent()
            intent.action = "ON_1V1_CHAT_START"
            val data = hashMapOf<String, Any?>().apply {
                set("user_id_a", it.from_user_info.userID())
                set("user_id_b", it.to_user_info.userID())
                set("is_resume", isResume)
            }
            // Uses the same extra key and field names that the receiver reads.
            intent.putExtra("CHAT_MSG_DATA_KEY", Gson().toJson(data))
            LocalBroadcastManager.getInstance(MyApplication.app).sendBroadcast(intent)
        }
    }

    /**
     * Only reports leave_room; windows are closed when ON_1V1_CHAT_STOP is handled.
     */
    fun stopChat(anotherUserID: Int) {
        syncStatus("leave_room", anotherUserID)
    }

    /**
     * Shows a small draggable bubble at the right edge with a running call timer; returns false
     * and shows nothing without overlay permission.
     */
    fun showMiniFloatCallingView(chatUid: Int, duration: Int): Boolean {
        if (!PermissionUtils.checkPermission(MyApplication.app)) {
            return false
        }
        // Seconds already elapsed; the tick and the tap handler share this captured variable, so a
        // tap passes the up-to-date duration back to the chat screen.
        var totalDuration = duration
        // Local to this window rather than the shared field, so it never touches a call countdown;
        // it is cancelled from the dismiss callback below.
        val timer = Timer()
        EasyFloat.with(MyApplication.app)
            .setTag("float_mini_calling")
            .setMatchParent(false)
            .setShowPattern(ShowPattern.FOREGROUND)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setAnimator(DefaultAnimator())
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
            .setDragEnable(true)
            .setLayout(R.layout.floaty_view_mini) { view ->
                view.clickNoRepeat {
                    // Tapping closes the bubble, then reopens the chat with the elapsed seconds
                    // and the third argument set to true.
                    EasyFloat.dismiss("float_mini_calling")
                    BarChatActivity.openBarChat(chatUid, totalDuration, true, false)
                }
                val tv_duration = view.findViewById<TextView>(R.id.tv_duration)
                tv_duration.text = DateTimeUtil.formatSecondsTo00(totalDuration)
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // The first run is immediate and shows the starting value before
                        // incrementing, so duration 30 shows 30 seconds at once and 31 a second
                        // later.
                        view.post {
                            PictureThreadUtils.runOnUiThread {
                                tv_duration.text = DateTimeUtil.formatSecondsTo00(totalDuration)
                                totalDuration++
                            }
                        }
                    }
                }, Date(), 1000)
            }.registerCallbacks(object : OnFloatCallbacks {
                override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {
                }

                override fun show(view: View) {
                }

                override fun hide(view: View) {
                }

                override fun drag(view: View, event: MotionEvent) {
                }

                override fun dragEnd(view: View) {
                }

                override fun touchEvent(view: View, event: MotionEvent) {
                }

                // Stops this window's timer when EasyFloat reports the window dismissed.
                override fun dismiss() {
                    timer.cancel()
                }
            })
            .show()
        return true
    }

    /**
     * Called when the chat stops; this window's timer is stopped through the dismiss callback
     * registered in showMiniFloatCallingView.
     */
    fun dismissMiniFloatCallingView() {
        PictureThreadUtils.runOnUiThread { EasyFloat.dismiss("float_mini_calling") }
    }
}
