/*
 * Shows a non-cancelable incoming-call dialog at the top of the screen, filled from a
 * BarCallReceiveEntity read from the fragment arguments under "param_model_key". initView fills in
 * the texts and images and sends the two button taps to customCallback with codes 0 and 1. It also
 * starts a countdown that ticks once per second. The remaining seconds live in a Ref.IntRef shared
 * between initView and InitViewTimerTask, which fires on the Timer thread but applies each tick on
 * the main dispatcher. The timer is cancelled when the count reaches zero, when initView runs
 * again, or in onDestroy.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.bar.BarCallReceiveEntity
import com.valrato.hole.extend.setOnclickNoRepeat
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class CallReceivingDialog : BaseDialogFragment() {
    /**
     * Resolved on first access, so the arguments are only read once initView needs them; it is
     * null if nothing is stored under the key.
     */
    private val call: BarCallReceiveEntity? by lazy {
        requireArguments().getParcelable<BarCallReceiveEntity>("param_model_key")
    }

    private var timer: Timer? = null

    override fun getGravity(): Int {
        return Gravity.TOP
    }


    override fun isCancelable(): Boolean {
        return false
    }


    override fun initView() {
        // Cancels the timer from any earlier initView before replacing it, so an old task does not
        // keep decrementing alongside the new one.
        timer?.cancel()
        timer = Timer()
        val title = getView()!!.findViewById<TextView>(R.id.title_tv)
        val subTitle = getView()!!.findViewById<TextView>(R.id.subtitle_tv)
        val genderIcon = getView()!!.findViewById<ImageView>(R.id.gender_iv)
        val leftTv = getView()!!.findViewById<BLTextView>(R.id.left_tv)
        val rightTv = getView()!!.findViewById<BLTextView>(R.id.right_tv)
        // The listeners are set before the null check on call, so both buttons still report 0 or 1
        // when there is no call data.
        setOnclickNoRepeat(
            getView()!!.findViewById<BLTextView>(R.id.left_tv),
            getView()!!.findViewById<BLTextView>(R.id.right_tv)
        ) {
            when (it.id) {
                R.id.left_tv -> {
                    customCallback?.callback(0, null)
                }
                R.id.right_tv -> {
                    customCallback?.callback(1, null)
                }

                else -> {}
            }
        }
        if (call == null) {
            return
        }
        Glide.with(getView()!!.findViewById<QMUIRadiusImageView2>(R.id.iv_avatar))
            .load(call!!.user_avatar).into(getView()!!.findViewById<QMUIRadiusImageView2>(R.id.iv_avatar))
        Glide.with(getView()!!.findViewById<ImageView>(R.id.iv_bg))
            .load(call!!.bg_img).into(getView()!!.findViewById<ImageView>(R.id.iv_bg))
        Glide.with(genderIcon)
            .load(if (call!!.user_gender == 1) R.drawable.pro_boy_icon else R.drawable.pro_girl_icon)
            .into(genderIcon)
        title.text = call!!.title
        subTitle.text = call!!.sub_title
        leftTv.text = call!!.left_button_title
        rightTv.text = call!!.right_button_title
        val age = getView()!!.findViewById<TextView>(R.id.tv_age)
        age.text = call!!.user_age
        getView()!!.findViewById<BLLinearLayout>(R.id.ly_gender_age).isSelected =
            call!!.user_gender == 1
        subTitle.setTextColor(if (call!!.is_vip == 1) Color.parseColor("#FFFDCF7F") else Color.parseColor("#FFFFFFFF"))
        val dtTime: Ref.IntRef = Ref.IntRef()
        // A wait_time of zero or less falls back to 15 seconds.
        dtTime.element = if (call!!.wait_time > 0) call!!.wait_time else 15
        getView()!!.findViewById<TextView>(R.id.time_down_tv).text = dtTime.element.toString() + "s"
        val timerTask: InitViewTimerTask = InitViewTimerTask(dtTime, this)
        // The first run is immediate and then repeats every 1000 ms. With the 15-second default,
        // the label shows 15s, drops to 14s at once, and reaches 0s about 14 seconds later, when
        // the task cancels the timer.
        timer?.schedule(timerTask, Date(), 1000)
    }

    // Counts the remaining seconds down on the main thread and stops the timer at zero.
    internal class InitViewTimerTask(dtTime: Ref.IntRef, dialog: CallReceivingDialog) :
        TimerTask() {
        private var dtTime: Ref.IntRef? = null
        var mainScope: CoroutineScope = MainScope()
        private var dialog: CallReceivingDialog? = null

        init {
            this.dtTime = dtTime
            this.dialog = dialog
        }

        override fun run() {
            this.mainScope.launch(Dispatchers.Main) {
                // If the dialog's view is gone, the tick is skipped without decrementing the
                // count.
                val view = dialog!!.getView() ?: return@launch
                dtTime!!.element--
                view.findViewById<TextView>(R.id.time_down_tv).text =
                    dtTime!!.element.toString() + "s"
                if (
                    dtTime!!.element == 0
                ) dialog!!.timer!!.cancel()
            }
        }
    }


    override fun layoutId(): Int {
        return R.layout.float_receving_view
    }


    override fun initData() {
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no further ticks are scheduled after the fragment is destroyed.
        timer?.cancel()
    }
}
