/*
 * Binds pages of up to four bar seats, each seat pairing a left and a right user, into one shared
 * item layout. convert passes each present seat to convertSeat, which fills both user slots
 * through updateUIWithUser. It then shows either a running chat clock (ConvertSeatTimerTask) or an
 * invitation countdown (startValueAnimator plus StartValueAnimatorTimerTask). invitingItem ties
 * these together: a seat whose left user matches it borrows its right user and gets the countdown,
 * and stopInviteBarCheers ends it. Timer tasks run off the main thread and post their view updates
 * back to it.
 */
package com.valrato.hole.adapter

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.download.library.DownloadImpl
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.bar.BarSeatPageInfo
import com.valrato.hole.entity.bar.BarUserEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.logE
import com.valrato.hole.extend.visible
import com.valrato.hole.widget.BarTabTimeDownProgressView
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import java.io.File
import java.util.Timer
import java.util.TimerTask
import org.libpag.PAGView

class BarTabAdapter : BaseQuickAdapter<BarSeatPageInfo, BaseViewHolder>(R.layout.vp_iv_seat_4) {

    /**
     * The one invitation progress animator for the whole adapter; starting a countdown on any seat
     * cancels the previous one.
     */
    private var anima: ValueAnimator? = null
    /**
     * Drives the once-per-second countdown text; like anima, only one exists at a time, and
     * stopInviteBarCheers cancels and clears both.
     */
    private var timer: Timer? = null
    /**
     * The seat currently being invited; assigning drops the right user of the previous value
     * first, so assigning even the same item again clears its right user.
     */
    var invitingItem: BarSeatEntity? = null
        set(value) {
            field?.right_user = null
            field = value
        }

    /**
     * Registers every seat half for child clicks; convertSeat tags each of these layouts with its
     * BarSeatEntity so a handler can find the seat.
     */
    init {
        addChildClickViewIds(
            R.id.bar_user_left_1,
            R.id.bar_user_right_1,
            R.id.bar_user_left_2,
            R.id.bar_user_right_2,
            R.id.bar_user_left_3,
            R.id.bar_user_right_3,
            R.id.bar_user_left_4,
            R.id.bar_user_right_4,
        )
    }

    /**
     * Timers of the pages being replaced are cancelled first, otherwise their tasks would keep
     * counting for seats no longer in the list.
     */
    override fun setList(list: Collection<BarSeatPageInfo>?) {
        data.forEach {
            it.seat1?.chattingTimer?.cancel()
            it.seat1?.chattingTimer = null
            it.seat2?.chattingTimer?.cancel()
            it.seat2?.chattingTimer = null
            it.seat3?.chattingTimer?.cancel()
            it.seat3?.chattingTimer = null
            it.seat4?.chattingTimer?.cancel()
            it.seat4?.chattingTimer = null
        }
        // With two or more pages the last page is copied to the front and the first to the end, so
        // [A, B, C] is stored as [C, A, B, C, A]; a single page, an empty list or null is passed
        // on as it is.
        if (!list.isNullOrEmpty() && list.size > 1) {
            super.setList(listOf(list.last()) + list + listOf(list.first()))
        } else {
            super.setList(list)
        }
    }

    /**
     * A null seat is skipped, so its views keep whatever an earlier binding of this recycled
     * holder put there.
     */
    override fun convert(holder: BaseViewHolder, item: BarSeatPageInfo) {
        item.seat1?.let {
            convertSeat(
                holder.getView(R.id.item_seat_01),
                it,
                R.id.bar_user_left_1,
                R.id.bar_user_right_1
            )
        }
        item.seat2?.let {
            convertSeat(
                holder.getView(R.id.item_seat_02),
                it,
                R.id.bar_user_left_2,
                R.id.bar_user_right_2
            )
        }
        item.seat3?.let {
            convertSeat(
                holder.getView(R.id.item_seat_03),
                it,
                R.id.bar_user_left_3,
                R.id.bar_user_right_3
            )
        }
        item.seat4?.let {
            convertSeat(
                holder.getView(R.id.item_seat_04),
                it,
                R.id.bar_user_left_4,
                R.id.bar_user_right_4
            )
        }
    }

    /**
     * Rebinds one seat; because views are recycled, it resets both overlays and the timer tagged
     * on childView by the last binding before choosing what to show.
     */
    fun convertSeat(childView: FrameLayout, item: BarSeatEntity, left: Int, right: Int) {
        // While this seat's left user is the one being invited, its right user is taken from
        // invitingItem so the pending partner appears in the right slot.
        if (item.left_user.im_user_id == invitingItem?.left_user?.im_user_id) {
            item.right_user = invitingItem?.right_user
        }
        val leftTag = item.left_user
        val layout01 = childView.findViewById<LinearLayout>(left)
        layout01.tag = item
        updateUIWithUser(leftTag, layout01, true)
        val rightTag = item.right_user
        val layout02 = childView.findViewById<LinearLayout>(right)
        layout02.tag = item
        updateUIWithUser(rightTag, layout02, false)
        // Both overlays start hidden and the chat timer stored under the chatting_ly tag is
        // cancelled and cleared, so a recycled view never runs two clocks at once.
        childView.findViewById<View>(R.id.chatting_ly)?.visibility = View.GONE
        childView.findViewById<View>(R.id.inviting_fy)?.visibility = View.GONE
        (childView.getTag(R.id.chatting_ly) as? Timer)?.cancel()
        childView.setTag(R.id.chatting_ly, null)
        // A seat counts as occupied only when both user IDs are positive; a missing right user
        // counts as 0, so a half-filled seat shows neither overlay.
        if (item.left_user.userID() > 0
            && (item.right_user?.userID() ?: 0) > 0
        ) {
            // The invited seat shows the countdown built from invitingItem, whose invite_sec the
            // countdown task keeps raising, so a rebind resumes from the current point instead of
            // the start.
            if (item.left_user.im_user_id == invitingItem?.left_user?.im_user_id) {
                val progress = childView.findViewById<BarTabTimeDownProgressView>(R.id.seat_down_progress)
                val timer = childView.findViewById<TextView>(R.id.seat_down_progress_tv)
                startValueAnimator(progress, timer, invitingItem!!, item.left_user.userID())
                childView.findViewById<View>(R.id.inviting_fy)?.visibility = View.VISIBLE
            } else {
                childView.findViewById<View>(R.id.chatting_ly)?.visibility = View.VISIBLE
                childView.findViewById<TextView>(R.id.chatting_duration_tv)?.text =
                    DateTimeUtil.formatSecondsToHMS00(item.chat_sec)
                // 开始计时
                item.chattingTimer = Timer()
                // Stored on the view as well as on the seat, so the next binding of this view can
                // cancel it even if it then shows a different seat.
                childView.setTag(R.id.chatting_ly, item.chattingTimer)
                // Runs at once and then every 1000 ms on the Timer's own thread.
                item.chattingTimer?.schedule(ConvertSeatTimerTask(item, childView), 0, 1000)
            }
        }
    }

    private fun startValueAnimator(
        progressView: BarTabTimeDownProgressView,
        timeDownTextView: TextView,
        item: BarSeatEntity,
        anotherUserID: Int,
    ) {
        // With wait_sec 30 and invite_sec 20, the progress animates from 20000 to 30000, and the
        // duration is 10000 ms.
        val maxMills = item.wait_sec * 1000
        anima?.cancel()
        anima = ValueAnimator.ofInt(item.invite_sec * 1000, maxMills)
        progressView.setPaintColor(Color.WHITE)
        progressView.setMaxProgress(maxMills.toFloat())
        // Floored at 0 so an invite_sec past wait_sec gives an instant animation instead of a
        // negative duration, which ValueAnimator rejects.
        anima?.duration = (maxMills - item.invite_sec * 1000).toLong().coerceAtLeast(0L)
        anima?.repeatCount = 0
        anima?.interpolator = LinearInterpolator()
        anima?.addUpdateListener {
            val progress = it.animatedValue as Int
            logE(progress)
            progressView.setProgress(progress.toFloat())
        }
        anima!!.start()
        // A fresh Timer is created because a cancelled Timer cannot schedule new tasks.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(
            StartValueAnimatorTimerTask(
                timeDownTextView,
                item,
                progressView,
                maxMills,
                anotherUserID,
                this
            ), 0, 1000
        )
    }

    /**
     * Ends the current invitation: stops both countdown drivers, removes the invited right user
     * from every matching seat, then forgets the invitation and rebinds all rows.
     */
    internal fun stopInviteBarCheers() {
        anima?.cancel()
        anima = null
        timer?.cancel()
        timer = null
        // Seats are cleared before invitingItem is nulled, since the match is made against it.
        data.forEach {
            if (it.seat1?.left_user?.im_user_id == invitingItem?.left_user?.im_user_id) {
                it.seat1?.right_user = null
            }
            if (it.seat2?.left_user?.im_user_id == invitingItem?.left_user?.im_user_id) {
                it.seat2?.right_user = null
            }
            if (it.seat3?.left_user?.im_user_id == invitingItem?.left_user?.im_user_id) {
                it.seat3?.right_user = null
            }
            if (it.seat4?.left_user?.im_user_id == invitingItem?.left_user?.im_user_id) {
                it.seat4?.right_user = null
            }
        }
        invitingItem = null
        // The full rebind lets convertSeat hide the countdown overlay of the seat that no longer
        // has a right user.
        notifyDataSetChanged()
    }

    /**
     * A user whose im_user_id is not blank gets gender icon, avatar and stage; otherwise the
     * empty-seat look is shown. isLeft picks which avatar image is used.
     */
    private fun updateUIWithUser(user: BarUserEntity?, it: LinearLayout, isLeft: Boolean) {
        it.isClickable = true
        val leftIv = it.findViewById<ImageView>(R.id.seat_pic_left_iv)
        val rightIv = it.findViewById<ImageView>(R.id.seat_pic_right_iv)
        val seatIv = it.findViewById<ImageView>(R.id.seat_iv)
        val sexIv = it.findViewById<ImageView>(R.id.sex_iv)
        val tagTv = it.findViewById<TextView>(R.id.tag_tv)
        val userInfoLy = it.findViewById<LinearLayout>(R.id.user_info_ly)
        val wordsTv = it.findViewById<TextView>(R.id.join_seat_tv)
        // All three images are hidden first so a recycled view keeps none from a previous user.
        leftIv.gone()
        rightIv.gone()
        seatIv.gone()
        val avatarIv = if (isLeft) leftIv else rightIv
        // gender 1 picks the boy icon and any other value the girl icon; a blank avatar falls back
        // to default_avatar.
        if (!user?.im_user_id.isNullOrBlank()) {
            // 性别
            Glide.with(sexIv)
                .load(if (user!!.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
                .into(sexIv)
            // 头像
            Glide.with(avatarIv)
                .load(if (user.avatar.isNullOrBlank()) R.drawable.default_avatar else user.avatar)
                .into(avatarIv)
            // tag
            tagTv.text = user.stage
            wordsTv.gone()
            userInfoLy.visible()
            avatarIv.visible()
        } else {
            seatIv.visible()
            wordsTv.visible()
            userInfoLy.gone()
            Glide.with(avatarIv).load(R.drawable.bar_tab_seat_empty).into(avatarIv)
        }
    }

    /**
     * Plays a PAG head-frame animation from url, caching the file under the MD5 of the url in the
     * app's external cache dir; a null or empty url stops the view.
     */
    private fun onShowHeadFrameAnimation(pagView: PAGView, url: String?) {
        if (url.isNullOrEmpty()) {
            pagView.stop()
            return
        }
        val key = MD5Utils.md5Encode(url)
        val file = File(MyApplication.app.externalCacheDir, key)
        // A cached file is played directly; otherwise it is downloaded to that same path and
        // HeadFrameDownloadListener receives the view and the file.
        if (file.exists()) {
            pagView.setPath(file.path)
            pagView.setRepeatCount(0)
            pagView.play()
        } else {
            DownloadImpl.getInstance(MyApplication.app)
                .url(url)
                .target(File(MyApplication.app.externalCacheDir, key))
                .setUniquePath(false)
                .enqueue(HeadFrameDownloadListener(pagView, file))
        }
    }
}

/** Counts a chatting seat's seconds and shows them in its chatting_duration_tv. */
class ConvertSeatTimerTask(private val item: BarSeatEntity, private val childView: FrameLayout) : TimerTask() {

    /**
     * Starts from the seat's stored seconds, so a rebind continues the count instead of restarting
     * at 0.
     */
    private var sec = item.chat_sec

    override fun run() {
        // Shows the value before incrementing: with chat_sec 5 the first run, at once, shows 5 and
        // stores 6; the next, a second later, shows 6 and stores 7.
        val shown = sec++
        if (item.chat_sec < sec) item.chat_sec = sec
        // run executes on the Timer thread, so the TextView is changed through post on the view's
        // thread.
        childView.post {
            childView.findViewById<TextView>(R.id.chatting_duration_tv)?.text = DateTimeUtil.formatSecondsToHMS00(shown)
        }
    }
}

/**
 * Counts down an invitation's seconds in timeDownTextView; when maxMills have passed, or the
 * adapter invites another user, the task stops, and at the end the adapter clears the invitation.
 */
class StartValueAnimatorTimerTask(
    private val timeDownTextView: TextView,
    private val item: BarSeatEntity,
    private val progressView: BarTabTimeDownProgressView,
    private val maxMills: Int,
    private val anotherUserID: Int,
    private val adapter: BarTabAdapter
) : TimerTask() {

    override fun run() {
        // Stops once the invitation has moved to another left user or been cleared, so an old task
        // never writes the countdown of a newer one.
        if (adapter.invitingItem?.left_user?.userID() != anotherUserID) {
            cancel()
            return
        }
        // Raises invite_sec on the seat itself: with maxMills 30000 and invite_sec 20, runs show
        // 10s, 9s and so on until invite_sec reaches 30 and left is 0; coerceAtLeast keeps it from
        // going negative.
        val left = (maxMills / 1000 - item.invite_sec++).coerceAtLeast(0)
        // At zero the posted block ends the invitation on the view's thread, checking the user
        // again because the invitation may change before the block runs.
        progressView.post {
            if (left > 0) {
                timeDownTextView.text = "${left}s"
            } else if (adapter.invitingItem?.left_user?.userID() == anotherUserID) {
                adapter.stopInviteBarCheers()
            }
        }
        // Cancelled right after posting, so the zero case is posted only once.
        if (left == 0) cancel()
    }
}
