/*
 * Locks the app behind a centered, non-cancelable dialog that opens the keyboard when shown. The
 * dialog closes itself only when the typed text equals the cached user's security_code. A mismatch
 * shows a toast and keeps the dialog up, and no callback is sent either way.
 */
package com.valrato.hole.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil

class AppPasswordVerifyDialog : BaseDialogFragment() {
    override fun getWidth(): Int {
        return (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()
    }

    override fun initView() {
        showSoftKeyBoard()
    }

    override fun initData() {
        requireView().findViewById<BLTextView>(R.id.stvRightBtn).clickNoRepeat {
            // Reads userInfo with !!, so cached user info must be present before this button is
            // tapped.
            if (UserInfoManger.instance.userInfo!!.security_code != requireView().findViewById<BLEditText>(R.id.editAction).text.toString()) {
                requireContext().toast(R.string.password_verification_failed_please_enter_correct_password)
                return@clickNoRepeat
            }
            dismiss()
        }
    }

    private fun showSoftKeyBoard() {
        requireView().findViewById<BLEditText>(R.id.editAction).isFocusable = true
        requireView().findViewById<BLEditText>(R.id.editAction).isFocusableInTouchMode = true
        requireView().findViewById<BLEditText>(R.id.editAction).requestFocus()
        // Delayed by 300 ms so the focused field is laid out before the keyboard is toggled. The
        // view is looked up again because the fragment may have lost it by then.
        requireView().findViewById<BLEditText>(R.id.editAction).postDelayed({
            val editText = view?.findViewById<BLEditText>(R.id.editAction) ?: return@postDelayed
            val inputManager =
                editText.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
            // toggleSoftInput flips the keyboard state, so it opens the keyboard here only if the
            // keyboard was hidden.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 300)

    }

    companion object {
        fun newInstance(): AppPasswordVerifyDialog {
            return AppPasswordVerifyDialog()
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.dialog_app_password_verify
    }
}
