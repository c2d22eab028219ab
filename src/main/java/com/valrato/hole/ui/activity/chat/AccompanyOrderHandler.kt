/*
 * Shows the pending accompany-order list when the response carries orders, and hides it otherwise.
 * A null response is ignored and leaves the list as it was. The list is found by id on the host
 * activity each time rather than cached.
 */
package com.valrato.hole.ui.activity.chat

import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.AccompanyUnCompleteOrderRspEntity

class AccompanyOrderHandler(private val activity: MyC2CChatActivity) : (AccompanyUnCompleteOrderRspEntity?) -> Unit {
    override fun invoke(entity: AccompanyUnCompleteOrderRspEntity?) {
        entity ?: return
        // The list is shown only when order is non-null and has at least one entry. An empty list
        // falls through to the hide branch below.
        if (entity.order != null && entity.order!!.isNotEmpty()) {
            activity.findViewById<RecyclerView>(R.id.ry_accompany_order).visible()
            // The RecyclerView must already have an AccompanyOrderAdapter attached. A null or
            // different adapter makes the cast below throw.
            val adapter: RecyclerView.Adapter<*>? = activity.findViewById<RecyclerView>(R.id.ry_accompany_order).getAdapter()
            (adapter as AccompanyOrderAdapter).setList(entity.order)
            return
        }
        activity.findViewById<RecyclerView>(R.id.ry_accompany_order).gone()
    }
}
