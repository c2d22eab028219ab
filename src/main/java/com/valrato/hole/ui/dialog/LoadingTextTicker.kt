/*
 * A Runnable that writes the next text from loadingTexts into the reply field on each run, cycling
 * through the list with a shared counter.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.noober.background.view.BLEditText
import kotlin.jvm.internal.Ref

class LoadingTextTicker(
    private val bottleDialog: BottleContentDialog,
    private val loadingTexts: List<String>,
    private val index: Ref.IntRef
) : Runnable {
    override fun run() {
        bottleDialog.requireView().findViewById<BLEditText>(R.id.bottle_reply_et)
            .setText(loadingTexts[index.element % loadingTexts.size])
        index.element++
    }
}
