/*
 * Binds a loaded list of chatting seats into the bar fragment. It stores the list, then shows or
 * hides the chatting section with a count title and refreshes the adapter. It also schedules a
 * scroll to the app bar. The loading-flag reset and finishRefresh at the end run on every call,
 * including a null list, so the refresh animation stops whatever arrives.
 */
package com.valrato.hole.ui.fragment

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLFrameLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class ChattingSeatsBinder(private val fragment: BarTabFragment) :
    (List<BarSeatEntity>?) -> Unit {
    override fun invoke(list: List<BarSeatEntity>?) {
        if (list != null) {
            // Stored even when empty, so the fragment's copy always matches the latest non-null
            // result.
            fragment.chattingSeats = list
            if (list.isNotEmpty()) {
                fragment.requireView().findViewById<BLFrameLayout>(R.id.chatting_container_fl).visible()
                // The title shows "99+" in place of any count above 60; for example, 61 seats
                // shows 99+, while 60 seats shows 60.
                if (list.size > 60) {
                    fragment.requireView().findViewById<TextView>(R.id.tv_chatting_title)
                        .text = String.format("%s对男女在畅聊", "99+")
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.tv_chatting_title)
                        .text = "${list.size}对男女在畅聊"
                }
                fragment.chattingAdapter.setList(list)
                fragment.chattingAdapter.notifyDataSetChanged()
            } else {
                fragment.requireView().findViewById<BLFrameLayout>(R.id.chatting_container_fl).gone()
            }
            val nestedScrollView = fragment.requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view)
            // Posted with a 100 ms delay rather than run directly; this is skipped when the list
            // is null.
            nestedScrollView.postDelayed({ fragment.scrollToAppBar() }, 100)
        }
        fragment.isLoadingData = false
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
    }
}
