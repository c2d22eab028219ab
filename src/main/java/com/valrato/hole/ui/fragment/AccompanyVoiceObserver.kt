/*
 * Handles a voice response: non-empty bottle_ids open a BottleContentDialog, otherwise a non-blank
 * toast text is shown, and a null response does nothing.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.BottleContentDialog
import com.valrato.hole.viewmodel.AccompanyVoiceRspEntity

class AccompanyVoiceObserver(private val fragment: AccompanyUserFragment) :
    Function1<AccompanyVoiceRspEntity?, Unit> {
    override fun invoke(voice: AccompanyVoiceRspEntity?) {
        voice?.let {
            // Bottle ids take precedence; when they are present the toast text is never shown.
            if (!it.bottle_ids.isNullOrEmpty()) {
                BottleContentDialog.newInstance(it.bottle_ids)
                    .show(fragment.parentFragmentManager, "")
            } else if (!it.toast.isNullOrBlank()) {
                fragment.toast(it.toast ?: "")
            }
        }
    }
}
