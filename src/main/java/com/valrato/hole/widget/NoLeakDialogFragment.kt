package com.valrato.hole.widget

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

/**
 * DialogFragment that reports its results through [customCallback]. The callback is dropped when
 * the fragment is destroyed, so a retained dialog does not keep its host alive.
 */
open class NoLeakDialogFragment : DialogFragment() {

    interface CustomCallback {
        fun callback(type: Int, data: Any?)
    }

    var customCallback: CustomCallback? = null

    fun setCustomCallback(action: (type: Int, data: Any?) -> Unit): NoLeakDialogFragment {
        customCallback = object : CustomCallback {
            override fun callback(type: Int, data: Any?) = action(type, data)
        }
        return this
    }

    private var dismissCallback: (() -> Unit)? = null

    /** Runs once the dialog is dismissed. */
    fun setDismissCallback(action: () -> Unit) {
        dismissCallback = action
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onDestroy() {
        super.onDestroy()
        customCallback = null
        dismissCallback = null
    }
}
