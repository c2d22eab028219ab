/*
 * Click listener that hides the ly_same frame on the activity, whichever view was clicked.
 */
package com.valrato.hole.ui.activity.chat

import android.view.View
import android.widget.FrameLayout
import com.valrato.hole.R
import com.valrato.hole.extend.gone

class HideSameLayoutClick(private val activity: MyC2CChatActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.findViewById<FrameLayout>(R.id.ly_same).gone()
    }

}
