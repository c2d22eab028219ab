/*
 * Click handler that passes the dialog's current condition id to the callback, then dismisses the
 * dialog.
 */
package com.valrato.hole.ui.dialog

import android.view.View
import com.valrato.hole.R

internal class MatchBarAgeDlgClick (
    private val callback: DialogCallback,
    private val dlg: MatchBarAgeDlg
):(View)->Unit{

    override fun invoke(it: View) {
        // When curMath is null, an empty string is sent.
        callback.onClick(R.id.age, dlg.curMath?.condition_id ?: "")
        dlg.dismiss()
    }
}
