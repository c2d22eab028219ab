/*
 * PAG view listener that runs the supplied clear action when an animation ends or is cancelled. It
 * does nothing on start, repeat or update.
 */
package com.valrato.hole.ui.activity.voiceRoom

import org.libpag.PAGView

internal class PagViewClearListener(private val clearPagView: () -> Unit) : PAGView.PAGViewListener {
    override fun onAnimationRepeat(view: PAGView?) {
    }

    override fun onAnimationUpdate(view: PAGView?) {
    }

    override fun onAnimationEnd(view: PAGView?) {
      clearPagView.invoke()
    }

    override fun onAnimationCancel(view: PAGView?) {
        clearPagView.invoke()
    }

    override fun onAnimationStart(view: PAGView?) {
    }
}
