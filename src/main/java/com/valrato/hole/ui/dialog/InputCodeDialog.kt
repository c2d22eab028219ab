/*
 * Shows a centered dialog, 80% of the screen width, where the user types a code. Tapping Done
 * reads the text field and passes the dialog and the code to the action lambda. Only the close
 * icon dismisses the dialog directly.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil

class InputCodeDialog(private val action: (dlg: InputCodeDialog, code: String)->Unit) : BaseDialogFragment() {
    override fun getWidth(): Int {
        val width = ScreenUtil.getScreenWidth(mContext)
        // For example, a 1080-pixel-wide screen gives 864 after truncation.
        return (width * 0.8).toInt()
    }

    override fun layoutId() = R.layout.dialog_input_code

    /**
     * Back presses and outside taps should not close it, so the close icon or the action has to
     * dismiss it.
     */
    override fun isCancelable() = false

    override fun initView() {
        val tvDone: BLTextView = requireView().findViewById(R.id.tv_done)
        tvDone.clickNoRepeat {
            val code = requireView().findViewById<BLEditText>(R.id.et_input_code).text.toString()
            // The dialog stays open here, so action must call dismiss on dlg itself. The code can
            // be empty, because the text is passed on without any check.
            action(this, code)
        }
        val imgClose: ImageView = requireView().findViewById(R.id.img_close)
        imgClose.clickNoRepeat {
            dismiss()
        }
    }

    override fun getGravity(): Int {
       return Gravity.CENTER
    }

    override fun initData() {

    }
}
