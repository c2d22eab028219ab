package com.valrato.hole.ui.dialog

import android.app.Activity
import android.view.View

/**
 * Two-button confirm dialog over MaterialDialog: the left (negative) and right (positive) buttons
 * show only when given a text, run their action, then close the dialog. Nothing shows without a
 * live activity.
 */
class MyDialogs(private val activity: Activity?) {

    private var dialog: MaterialDialog? = null

    fun show(
        title: String?,
        content: String?,
        leftText: String? = null,
        leftAction: (() -> Unit)? = null,
        rightText: String? = null,
        rightAction: (() -> Unit)? = null
    ): MyDialogs {
        val host = activity ?: return this
        if (host.isFinishing || host.isDestroyed) return this
        dialog = MaterialDialog.Builder(host).apply {
            title?.let { title(it) }
            content?.let { content(it) }
            negativeText(leftText)
            rightText?.let { positiveText(it) }
            autoDismiss(true)
            onNegative { _, _ -> leftAction?.invoke() }
            onPositive { _, _ -> rightAction?.invoke() }
        }.show()
        return this
    }

    fun setTitle(title: String) {
        dialog?.title?.apply { text = title; visibility = View.VISIBLE }
    }

    fun setMessage(message: String) {
        dialog?.content?.apply { text = message; visibility = View.VISIBLE }
    }

    fun onDismiss(action: () -> Unit) {
        dialog?.setOnDismissListener { action() }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        dialog?.setCanceledOnTouchOutside(cancel)
    }
}
