/*
 * A modal text-input dialog: newInstance packs the title, prompt, button labels, required-content
 * flag, length limit and input type into the fragment arguments, and initView reads them back onto
 * the views. initView then focuses the edit field and opens the soft keyboard after a short delay.
 * The left button hides the keyboard and dismisses. The right button passes the typed text to
 * customCallback with code 1 and dismisses, unless content is required and the text is blank, in
 * which case a toast is shown and the dialog stays open.
 */
package com.valrato.hole.ui.dialog

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.toast
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil

class CommonUseInputTextDialog : BaseDialogFragment() {

    companion object {
        /**
         * Values go into the arguments Bundle rather than fields, so they are restored when the
         * fragment is recreated; the keys here must match the ones initView reads, and a maxLength
         * of 0 leaves input unlimited.
         */
        fun newInstance(
            title: String = MyApplication.app.getString(R.string.my_button_tips),
            content: String = MyApplication.app.getString(R.string.please_enter_anything),
            leftText: String = MyApplication.app.getString(R.string.my_button_cancel),
            rightText: String = MyApplication.app.getString(R.string.my_button_confirm),
            needContent: Boolean = true,
            maxLength: Int = 0,    // maxLength  0是不限制
            inputType: Int = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE,
        ): CommonUseInputTextDialog {
            val args = Bundle()
            args.putInt("inputType", inputType)
            args.putBoolean("needContent", needContent)
            args.putString("title", title)
            args.putString("content", content)
            args.putString("leftText", leftText)
            args.putString("rightText", rightText)
            args.putInt("maxLength", maxLength)
            val fragment = CommonUseInputTextDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Width is 80% of the screen, truncated; for example, a 1080 px wide screen gives 864 px.
     */
    override fun getWidth() = (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()

    override fun layoutId() = R.layout.dialog_common_use_input_text

    override fun initView() {
        val argument = requireArguments()
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = argument.getString("title", "")
        requireView().findViewById<TextView>(R.id.tvContent)!!.text =
            argument.getString("content", "")
        requireView().findViewById<BLTextView>(R.id.stvLeftBtn)!!.text =
            argument.getString("leftText", "")
        requireView().findViewById<BLTextView>(R.id.stvRightBtn)!!.text =
            argument.getString("rightText", "")

        // The fallback only applies when the key is absent, because newInstance always stores
        // inputType.
        requireView().findViewById<BLEditText>(R.id.editAction)!!.inputType =
            argument.getInt("inputType", EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)

        // Both the -1 fallback and the 0 from newInstance skip the filter; a value such as 20
        // stops input at 20 characters, and this assignment replaces any filters set in the
        // layout.
        val maxLength = argument.getInt("maxLength", -1)
        if (maxLength > 0) {
            requireView().findViewById<BLEditText>(R.id.editAction)!!.filters =
                arrayOf(InputFilter.LengthFilter(maxLength))
        }

        // The views must already be bound here, since showSoftKeyBoard looks up editAction through
        // requireView.
        showSoftKeyBoard()
        requireView().findViewById<BLTextView>(R.id.stvLeftBtn)!!.setOnClickListener {
            SoftKeyBoardUtil.hideKeyBoard(requireView().findViewById<BLEditText>(R.id.editAction)!!.windowToken)
            dismiss()
        }
        requireView().findViewById<BLTextView>(R.id.stvRightBtn)!!.setOnClickListener {
            // needContent is read from the arguments on every click, not cached.
            if (requireArguments().getBoolean("needContent", true)) {
                // 根据 needContent 看一下判空属性
                if (requireView().findViewById<BLEditText>(R.id.editAction)!!.text.isNullOrBlank()) {
                    toast(R.string.you_have_not_entered_anything)
                } else {
                    // If no customCallback is set, the text is dropped but the keyboard is still
                    // hidden and the dialog still closes.
                    customCallback?.callback(
                        1,
                        requireView().findViewById<BLEditText>(R.id.editAction)!!.text.toString()
                    )
                    SoftKeyBoardUtil.hideKeyBoard(requireView().findViewById<BLEditText>(R.id.editAction)!!.windowToken)
                    dismiss()
                }
            } else {
                // When content is optional, an empty or blank string is delivered as is.
                customCallback?.callback(
                    1,
                    requireView().findViewById<BLEditText>(R.id.editAction)!!.text.toString()
                )
                SoftKeyBoardUtil.hideKeyBoard(requireView().findViewById<BLEditText>(R.id.editAction)!!.windowToken)
                dismiss()
            }
        }
    }

    /**
     * Focus is requested straight away, but the keyboard is only toggled 300 ms later, once the
     * dialog window has had time to attach.
     */
    private fun showSoftKeyBoard() {
        requireView().findViewById<BLEditText>(R.id.editAction)!!.isFocusable = true
        requireView().findViewById<BLEditText>(R.id.editAction)!!.isFocusableInTouchMode = true
        requireView().findViewById<BLEditText>(R.id.editAction)!!.requestFocus()
        //打开软键盘
        requireView().findViewById<BLEditText>(R.id.editAction)!!.postDelayed({
            // The dialog may be dismissed within those 300 ms; a null view ends the delayed task
            // instead of throwing.
            val editText = view?.findViewById<BLEditText>(R.id.editAction) ?: return@postDelayed
            val inputManager =
                editText.context.getSystemService(
                    INPUT_METHOD_SERVICE
                ) as InputMethodManager
            //第二个参数可以设置为0， SHOW_FORCED|SHOW_IMPLICIT
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        }, 300)
    }


    override fun getGravity() = Gravity.CENTER

    override fun isCancelable() = false

    override fun initData() {
    }
}
