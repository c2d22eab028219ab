/*
 * Callback that sets the visitor label to the entity's see_me_user_des text.
 */
package com.valrato.hole.ui.fragment

import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.entity.MyVisitorEntity

class VisitorTextUpdater(private val mineTabFragment: NewMineTabFragment) :
    (MyVisitorEntity?) -> Unit {
    override fun invoke(p1: MyVisitorEntity?) {
        // A null entity leaves the label unchanged, and the fragment's view must exist here.
        p1?.let {
            mineTabFragment.view!!.findViewById<TextView>(R.id.tv_visitor).text = it.see_me_user_des
        }
    }
}
