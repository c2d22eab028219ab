/*
 * Shows a photo hidden behind a blurred copy until the user long-presses the container. imageUrl
 * is loaded twice: once into the hidden sharp view, and once as a bitmap that Blurry draws into
 * the blur view. A long press reveals the sharp photo and starts an eight-second countdown shown
 * in the top tip, and the dialog closes when it ends. Releasing the finger after the reveal also
 * closes it, and so does a plain tap.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLFrameLayout
import com.noober.background.view.BLTextView
import jp.wasabeef.blurry.Blurry

class FlashPhotoDetailDialog(var imageUrl: String = "") : BaseDialogFragment() {
    override fun layoutId(): Int {
        return R.layout.dialog_flash_photo_detail
    }

    override fun initView() {
        requireView().findViewById<BLTextView>(R.id.tv_top_tips).gone()
        // Starts loading while the view is hidden, so the photo can be ready when revealed.
        requireView().findViewById<ImageView>(R.id.iv_photo).gone()
        Glide.with(requireContext()).load(imageUrl)
            .into(requireView().findViewById(R.id.iv_photo))
        Glide.with(this).asBitmap().load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Radius 25 and sampling 14 are passed to Blurry to draw the blurred cover.
                    Blurry.with(requireContext())
                        .radius(25).sampling(14)
                        .from(resource)
                        .into(requireView().findViewById(R.id.iv_photo_blur))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        // Long press reveals the photo; a countdown closes the dialog afterwards
        requireView().findViewById<BLFrameLayout>(R.id.fy_container).setOnLongClickListener {
            requireView().findViewById<ImageView>(R.id.iv_flash_tag).gone()
            requireView().findViewById<TextView>(R.id.tv_bottom_tips).gone()
            requireView().findViewById<ImageView>(R.id.iv_photo_blur).gone()
            requireView().findViewById<BLTextView>(R.id.tv_top_tips).visible()
            requireView().findViewById<ImageView>(R.id.iv_photo).visible()
            // 8000 ms in total with a tick every 1000 ms. secondsLeft rounds up, so 7998 ms left
            // shows 8 and 999 ms left shows 1.
            countDownTimer = object : CountDownTimer(8000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val secondsLeft = millisUntilFinished / 1000 + 1
                    ThreadUtils.runOnUiThread {
                        requireView().findViewById<BLTextView>(R.id.tv_top_tips)
                            .text = "还剩 ${secondsLeft} 秒"
                    }
                }

                override fun onFinish() {
                    dismiss()
                }

            }
            countDownTimer!!.start()
            // Returning true marks the long press as handled, so the press that reveals the photo
            // does not also fire the tap listener.
            return@setOnLongClickListener true
        }

        requireView().findViewById<BLFrameLayout>(R.id.fy_container).setOnTouchListener { v, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action ==  MotionEvent.ACTION_CANCEL) && countDownTimer != null) {
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
                dismiss()
            }
            // Returning false leaves the events to long-press and click detection.
            false
        }

        requireView().findViewById<BLFrameLayout>(R.id.fy_container).clickNoRepeat {
           dismiss()
        }
    }

    /**
     * Stays null until the first long press, and the touch listener uses that to tell whether the
     * photo was revealed.
     */
    var countDownTimer: CountDownTimer? = null
    override fun isCancelable(): Boolean {
        // Back and outside touches do not close the dialog. Only a tap, a release after the
        // reveal, or the end of the countdown closes it.
        return false
    }

    override fun initData() {

    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}
