/*
 * Collects an app lock password in a centered dialog and hands it back through customCallback.
 * newInstance sets the isFirst flag, which picks the mode. First-time setup hides the old-password
 * field and checks only the new one. Change mode first needs cached user info and an old password
 * that matches its security_code. A failed check shows a toast and leaves the dialog open; success
 * reports code 0 with the new text, the left button reports code 1 with null, and both of these
 * dismiss.
 */
package com.valrato.hole.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil

class AppPasswordChangeDialog : BaseDialogFragment() {
    // true when setting the password for the first time, so no old password is asked for
    private val isFirst: Boolean by lazy {
        // Falls back to false if the key is missing; requireArguments throws if no arguments were
        // set, which newInstance avoids.
        requireArguments().getBoolean("isFirst", false)
    }

    override fun getWidth(): Int {
        // The dialog is 80% of screen width, so a 1080 px screen gives 864.
        return (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()
    }

    override fun initView() {
        if (isFirst) {
            // Setup mode has no old password, so its field is hidden and the title and hint are
            // swapped.
            requireView().findViewById<BLEditText>(R.id.confirm_old_password_et).gone()
            requireView().findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.set_app_password_lock))
            requireView().findViewById<BLEditText>(R.id.editAction).setHint(getString(R.string.please_enter_a_six_digit_password))
        }
    }

    override fun initData() {
        requireView().findViewById<BLTextView>(R.id.stvLeftBtn).clickNoRepeat {
            // Code 1 with null tells the caller the user backed out.
            customCallback?.callback(1, null)
            dismiss()
        }
        requireView().findViewById<BLTextView>(R.id.stvRightBtn).clickNoRepeat {
            if (isFirst) {
                if (requireView().findViewById<BLEditText>(R.id.editAction).text.isNullOrBlank()) {
                    requireContext().toast(R.string.please_enter_password)
                    return@clickNoRepeat
                }

                // Only the length is checked, so '12345' is rejected and '123456' passes.
                if (requireView().findViewById<BLEditText>(R.id.editAction).text!!.length < 6) {
                    requireContext().toast(R.string.please_enter_a_six_digit_password)
                    return@clickNoRepeat
                }

                customCallback?.callback(0, requireView().findViewById<BLEditText>(R.id.editAction).text.toString())
                dismiss()
            } else {
                // Checked first so that the !! on userInfo below has a value.
                if (UserInfoManger.instance.userInfo.isNull()) {
                    requireContext().toast(R.string.data_exception_cannot_be_modified)
                    return@clickNoRepeat
                }

                if (requireView().findViewById<BLEditText>(R.id.confirm_old_password_et).text.isNullOrBlank()) {
                    requireContext().toast(R.string.please_enter_old_password)
                    return@clickNoRepeat
                }

                // Compares the stored security_code with the typed old password as plain strings.
                if (UserInfoManger.instance.userInfo!!.security_code != requireView().findViewById<BLEditText>(R.id.confirm_old_password_et).text.toString()) {
                    requireContext().toast(getString(R.string.old_password_not_correct))
                    return@clickNoRepeat
                }

                if (requireView().findViewById<BLEditText>(R.id.editAction).text.isNullOrBlank()) {
                    requireContext().toast(R.string.please_enter_new_password)
                    return@clickNoRepeat
                }

                if (requireView().findViewById<BLEditText>(R.id.editAction).text!!.length < 6) {
                    requireContext().toast(R.string.please_enter_a_six_digit_password)
                    return@clickNoRepeat
                }

                customCallback?.callback(0, requireView().findViewById<BLEditText>(R.id.editAction).text.toString())
                dismiss()
            }
        }
    }

    companion object {
        /**
         * Stores isFirst in the arguments bundle so it survives fragment recreation; it defaults
         * to change mode.
         */
        fun newInstance(isFirst: Boolean = false): AppPasswordChangeDialog {
            val dialog = AppPasswordChangeDialog()
            val bundle = Bundle()
            bundle.putBoolean("isFirst", isFirst)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.dialog_app_password_change
    }
}
