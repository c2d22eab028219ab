/*
 * Builds and shows a Dialog in one step. The Builder collects the layout, width choice, cancel
 * rule and cancel listener, and show() creates the dialog, applies them all and displays it. The
 * constructor is private, so show() is the only way to get a dialog.
 */
package com.valrato.hole.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup

/**
 * Dialog built from a layout through [Builder]; its views are reached through a DialogViewHelper.
 */
class AlertDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context, private val themeResId: Int) {
        private var viewHelper: DialogViewHelper? = null
        private var fullWidth = false
        /**
         * Defaults to true. This one value sets both back-key cancelling and cancelling on an
         * outside touch.
         */
        private var cancelable = true
        private var onCancelListener: DialogInterface.OnCancelListener? = null

        fun setContentView(layoutId: Int) = apply { viewHelper = DialogViewHelper(context, layoutId) }

        /** The window spans the screen's width instead of wrapping its content. */
        fun fullWidth() = apply { fullWidth = true }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener) = apply { onCancelListener = listener }

        /**
         * Without setContentView the dialog is shown with no content.
         */
        fun show(): AlertDialog = AlertDialog(context, themeResId).also { dialog ->
            viewHelper?.contentView?.let { dialog.setContentView(it) }
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            dialog.setOnCancelListener(onCancelListener)
            dialog.show()
            // Only the width is forced; the height still wraps the content.
            if (fullWidth) {
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
