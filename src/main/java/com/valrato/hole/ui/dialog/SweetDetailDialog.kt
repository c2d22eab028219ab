/*
 * Shows a bottom sheet with the intimacy between two users for one call: the other user's avatar
 * on the left, the current user's on the right, the intimacy text and five level markers. The call
 * arrives through the fragment arguments and is read lazily, on first use in initView. Reached
 * levels are marked as selected, and a tip gives the distance to the next stage. Two click targets
 * open the guide dialog or the gift shop.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.extend.clickNoRepeat
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class SweetDetailDialog() : BaseDialogFragment() {
    // The framework recreates a fragment through its no-argument constructor, so the call is kept in its arguments.
    constructor(call: BarCallEntity) : this() {
        arguments = bundleOf("call" to call)
    }
    /**
     * Because the value is read on first use, the arguments bundle from the one-argument
     * constructor must be present by then; requireArguments throws when no bundle was set.
     */
    private val call by lazy { requireArguments().getSerializable("call") as BarCallEntity }

    override fun layoutId(): Int {
        return R.layout.dialog_sweet_detail
    }

    override fun initData() {

    }

    override fun initView() {
        println()
        Glide
            .with(this)
            .load(call.anotherUser()?.avatar)
            .into(requireView().findViewById<QMUIRadiusImageView>(R.id.left_avatar_iv))

        Glide
            .with(this)
            .load(call.selfUser()?.avatar)
            .into(requireView().findViewById<QMUIRadiusImageView>(R.id.right_avatar_iv))

        requireView().findViewById<TextView>(R.id.intimacy_tv).text = call.intimacy_str.toString()

        val levels = listOf<BLTextView>(
            requireView().findViewById(R.id.sweet_level_1),
            requireView().findViewById(R.id.sweet_level_2),
            requireView().findViewById(R.id.sweet_level_3),
            requireView().findViewById(R.id.sweet_level_4),
            requireView().findViewById(R.id.sweet_level_5),
        )

        // These keep their empty and zero values when the intimacy meets every stage, so the tip
        // is then formatted with an empty description and a distance of 0.
        var intimacy_next_des = ""
        var intimacy_next_value = 0

        // Mark reached levels and stop at the first stage not yet reached
        for (index in 0 until call.intimacy_value_stages.size) {
            val sv = call.intimacy_value_stages[index]

            // Stages are compared in list order. For stages 10, 50, 100 and intimacy 60, levels
            // one and two are selected, and the loop stops at 100 with a distance of 40 and the
            // third description.
            if (call.intimacy < sv.toInt()) {
                intimacy_next_value = sv.toInt() - call.intimacy

                // Descriptions are indexed in step with the values, so intimacy_des_stages needs
                // at least as many entries as intimacy_value_stages.
                intimacy_next_des = call.intimacy_des_stages[index]
                break
            }
            levels[index].isSelected = true
        }
        requireView().findViewById<TextView>(R.id.sweet_level_tips_tv).text = getString(
            R.string.distance_intimacy_value,
            intimacy_next_des,
            intimacy_next_value
        )
        requireView().findViewById<LinearLayout>(R.id.intimacy_questions_ly).clickNoRepeat {
            SweetGuideDialog(call).show(parentFragmentManager, "")
        }
        requireView().findViewById<BLTextView>(R.id.improve_intimacy_tv).clickNoRepeat {
            BarGiftShopDialog(call).show(parentFragmentManager, "BarGiftShopDialog")
            // The detail sheet closes once the gift shop is shown, while the guide opened from the
            // questions row appears on top and leaves this sheet open.
            dismiss()
        }

    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
