/*
 * Dialog that reuses another dialog's layout, hides one button and gives two others fixed labels,
 * then reports the picked action to the host through customCallback before closing.
 */
package com.valrato.hole.ui.activity.user

import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.setOnclickNoRepeat

class DeleteImageDialog : BaseDialogFragment() {

    override fun layoutId(): Int {
        return R.layout.dialog_other_user_more
    }

    override fun initView() {
        val blackListBtn: TextView = requireView().findViewById(R.id.black_list_btn)

        // Hidden so that only the two relabelled buttons and cancel remain.
        blackListBtn.gone()

        requireView().findViewById<TextView>(R.id.chat_btn).text = "置顶"
        requireView().findViewById<TextView>(R.id.report_btn).text = "删除"

    }

    override fun initData() {
        setOnclickNoRepeat(
            requireView().findViewById(R.id.chat_btn), requireView().findViewById(R.id.tvCancel),
            requireView().findViewById(R.id.report_btn)
        ) {
            // Code 0 is sent for chat_btn and 1 for report_btn. Cancel closes without a callback,
            // and a null customCallback only dismisses.
            when (it.id) {
                R.id.chat_btn -> {
                    customCallback?.callback(0, null)
                    dismiss()
                }

                R.id.report_btn -> {
                    customCallback?.callback(1, null)
                    dismiss()
                }

                R.id.tvCancel -> {
                    dismiss()
                }

            }
        }

    }

}
