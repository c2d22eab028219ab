/*
 * Creates a new question picker adapter on every call, so callers never share one.
 */
package com.valrato.hole.ui.activity.bar

object PickQuestionAdapterFactory : () -> BarPickQuestionAdapter {

    override fun invoke(): BarPickQuestionAdapter {
        return BarPickQuestionAdapter()
    }
}
