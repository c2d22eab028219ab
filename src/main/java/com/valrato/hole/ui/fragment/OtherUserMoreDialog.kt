/*
 * Bottom menu for another user's profile offering chat, black list, report and cancel. initView
 * labels or hides the black list button from the checkBlackList argument, and initData wires the
 * buttons so each action reports its code through customCallback and then dismisses.
 */
package com.valrato.hole.ui.fragment

import android.view.View
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.setOnclickNoRepeat

class OtherUserMoreDialog : BaseDialogFragment() {
    override fun layoutId(): Int {
        return R.layout.dialog_other_user_more
    }

    override fun initView() {
        // requireArguments throws without an arguments bundle; a missing key reads as -1, so the
        // button is hidden, as for any value other than 0 or 1.
        when (requireArguments().getInt("checkBlackList", -1)) {
            0 -> {
                view!!.findViewById<TextView>(R.id.black_list_btn)
                    .setText(R.string.remove_profile_black)
            }
            1 -> {
                view!!.findViewById<TextView>(R.id.black_list_btn)
                    .setText(R.string.profile_black)
            }
            else -> {
                view!!.findViewById<TextView>(R.id.black_list_btn).gone()
            }
        }
    }

    override fun initData() {
        // Callback codes: 0 = chat, 1 = black list, 2 = report
        setOnclickNoRepeat(
            view!!.findViewById<View>(R.id.chat_btn),
            view!!.findViewById<View>(R.id.black_list_btn),
            view!!.findViewById<View>(R.id.report_btn),
            view!!.findViewById<View>(R.id.tvCancel),
        ) {
            // Cancel dismisses without any callback; with a null customCallback the other buttons
            // only dismiss.
            when (it.id) {
                R.id.black_list_btn -> {
                    customCallback?.callback(1, null)
                    dismiss()
                }
                R.id.chat_btn -> {
                    customCallback?.callback(0, null)
                    dismiss()
                }
                R.id.report_btn -> {
                    customCallback?.callback(2, null)
                    dismiss()
                }
                R.id.tvCancel -> {
                    dismiss()
                }
            }
        }
    }
}
