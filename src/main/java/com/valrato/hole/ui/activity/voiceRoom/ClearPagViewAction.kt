/*
 * Resets a PAG view: it hides the view, clears its animation and sets its path to null.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.extend.gone
import org.libpag.PAGView

internal class ClearPagViewAction(private val pagView: PAGView) : () -> Unit {
    override fun invoke() {
        pagView.gone()
        pagView.clearAnimation()
        pagView.path = null
    }
}
