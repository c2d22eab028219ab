/*
 * Shows a centered confirmation dialog whose title, body, button labels and options all come from
 * its arguments bundle. newInstance fills that bundle, and initView and isCancelable read it back
 * through requireArguments, so the dialog needs arguments with these keys. The layout holds two
 * button rows. The wrapBtn option shows the wrap row and hides the weight row, and both rows get
 * the same labels and click handlers. A click passes LEFT_BUTTON_CLICK or RIGHT_BUTTON_CLICK to
 * customCallback, if one is set, and then dismisses the dialog.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil

class CommonUseDialog : BaseDialogFragment() {

    override fun getGravity() = Gravity.CENTER

    /**
     * A missing key falls back to true, so the dialog can be cancelled unless newInstance was
     * given false.
     */
    override fun isCancelable() = requireArguments().getBoolean("cancelable", true)

    override fun initData() {
    }

    override fun layoutId() = R.layout.dialog_common_use

    override fun getWidth(): Int {
        // The width is 80% of the screen width, cut down to an int; for example, a 1080 px screen
        // gives 864.
        return (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()
    }

    override fun initView() {
        val bundle = requireArguments()

        view!!.findViewById<TextView>(R.id.tvTitle).text = bundle.getString("title", "")
        view!!.findViewById<TextView>(R.id.tvContent).text = bundle.getString("content", "")

        // When wrapBtn is false, the visibility of both rows is left as the layout file defines
        // it.
        if (bundle.getBoolean("wrapBtn", false)) {
            view!!.findViewById<LinearLayout>(R.id.wrap_btn_layout).visible()
            view!!.findViewById<LinearLayout>(R.id.weight_btn_layout).gone()
        }
        // oneBtn hides the left button in both rows, so only the right button remains in whichever
        // row shows.
        if (bundle.getBoolean("oneBtn", false)){
            view!!.findViewById<BLTextView>(R.id.stvLeftBtn).gone()
            view!!.findViewById<BLTextView>(R.id.stvLeftBtn_wrap).gone()
        }

        // Labels are set on both rows, whichever row is visible.
        view!!.findViewById<BLTextView>(R.id.stvLeftBtn).text = bundle.getString("leftText", "")
        view!!.findViewById<BLTextView>(R.id.stvRightBtn).text = bundle.getString("rightText", "")

        view!!.findViewById<BLTextView>(R.id.stvLeftBtn_wrap).text = bundle.getString("leftText", "")
        view!!.findViewById<BLTextView>(R.id.stvRightBtn_wrap).text = bundle.getString("rightText", "")

        // The callback gets null data and runs before dismiss.
        view!!.findViewById<BLTextView>(R.id.stvLeftBtn).clickNoRepeat {
            customCallback?.callback(LEFT_BUTTON_CLICK, null)
            dismiss()
        }
        view!!.findViewById<BLTextView>(R.id.stvRightBtn).clickNoRepeat {
            customCallback?.callback(RIGHT_BUTTON_CLICK, null)
            dismiss()
        }

        view!!.findViewById<BLTextView>(R.id.stvLeftBtn_wrap).clickNoRepeat {
            customCallback?.callback(LEFT_BUTTON_CLICK, null)
            dismiss()
        }
        view!!.findViewById<BLTextView>(R.id.stvRightBtn_wrap).clickNoRepeat {
            customCallback?.callback(RIGHT_BUTTON_CLICK, null)
            dismiss()
        }
    }

    companion object {
        const val LEFT_BUTTON_CLICK = 0
        const val RIGHT_BUTTON_CLICK = 1

        /**
         * The default texts are read from MyApplication.app resources at call time.
         */
        fun newInstance(
            title: String = MyApplication.app.getString(R.string.my_button_tips),
            content: String = MyApplication.app.getString(R.string.my_button_action_execute),
            leftText: String = MyApplication.app.getString(R.string.my_button_cancel),
            rightText: String = MyApplication.app.getString(R.string.my_button_confirm),
            cancelable: Boolean = true,
            oneBtn: Boolean = false,
            wrapBtn: Boolean = false
        ): CommonUseDialog {
            return CommonUseDialog().apply {
                arguments = bundleOf(
                    "title" to title,
                    "content" to content,
                    "leftText" to leftText,
                    "rightText" to rightText,
                    "cancelable" to cancelable,
                    "oneBtn" to oneBtn,
                    "wrapBtn" to wrapBtn,
                )
            }
        }
    }
}
