/*
 * Shows a non-cancelable dialog pinned to the top of the screen, filled from a BarLoveTangEntity
 * passed in the arguments under "param_model_key". initView binds the title, the description, up
 * to three avatar images, two button labels and an optional tip. Taps on the buttons are forwarded
 * to customCallback. The two button views are also stored in public fields so outside code can
 * reach them after the view exists.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.bar.BarLoveTangEntity
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import kotlin.math.min

class LoveTangDialog : BaseDialogFragment() {

  /**
   * This is lazy, so it is read on first use in initView. requireArguments throws if no arguments
   * were set. If the key is missing the value is null, the run block below is skipped, and the
   * layout keeps its defaults.
   */
  private val loveTang: BarLoveTangEntity? by lazy {
    requireArguments().getParcelable("param_model_key")
  }

  /**
   * Both fields are assigned in initView and stay null until then.
   */
  var loveTangLeftTextView:TextView? = null
  var loveTangRightTextView:TextView ?= null

  override fun layoutId(): Int = R.layout.float_meet_view

  override fun getGravity(): Int {
    // NO_GRAVITY is 0, so the OR yields just TOP.
    return Gravity.NO_GRAVITY or Gravity.TOP
  }

  override fun isCancelable(): Boolean {
    return false
  }

  override fun initData() {
  }

  override fun initView() {
    val titleTv = requireView().findViewById<TextView>(R.id.title_tv)
    val contentTv = requireView().findViewById<TextView>(R.id.content_tv)
    val avatarIvFirst = requireView().findViewById<QMUIRadiusImageView>(R.id.avatar_iv_0)
    val avatarIvSecond = requireView().findViewById<QMUIRadiusImageView>(R.id.avatar_iv_1)
    val avatarIvThird = requireView().findViewById<QMUIRadiusImageView>(R.id.avatar_iv_2)
    val leftTv = requireView().findViewById<BLTextView>(R.id.left_tv)
    val rightTv = requireView().findViewById<BLTextView>(R.id.right_tv)
    val rightTipsTv = requireView().findViewById<TextView>(R.id.right_tips_tv)
    val avatarIvList = arrayListOf<ImageView>(avatarIvFirst, avatarIvSecond, avatarIvThird)
    loveTangRightTextView = rightTv
    loveTangLeftTextView = leftTv

    // left button reports 0, right button reports 1
    setOnclickNoRepeat(leftTv, rightTv) {
      // One lambda serves both views, so it dispatches by id. If customCallback is null, taps do
      // nothing.
      when(it.id) {
        R.id.left_tv -> customCallback?.callback(0,null)
        R.id.right_tv -> customCallback?.callback(1,null)
      }
    }

    loveTang?.run {
      titleTv.text = title
      contentTv.text = des
      val count = headers.size
      // min clamps to the three views. For example, 5 headers fill only avatars 0 to 2, while 1
      // header loads avatar 0 and leaves the other two untouched.
      for (i in 0 until min(count, avatarIvList.size)) {
        Glide.with(avatarIvList[i])
          .load(headers[i])
          .into(avatarIvList[i])
      }
      leftTv.text = left_button_title
      rightTv.text = right_button_title
      rightTipsTv.text = right_button_tip
      // A null or blank tip hides the tip view, and any other text shows it.
      if (right_button_tip.isNullOrBlank()) rightTipsTv.invisible() else rightTipsTv.visible()
    }
  }
}
