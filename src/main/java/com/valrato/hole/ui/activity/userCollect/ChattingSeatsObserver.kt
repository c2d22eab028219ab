/*
 * Applies a fetched list of chatting seats to the fragment. A non-null list is stored; an empty
 * one hides the chatting container. A non-empty one shows the container, titles it with the pair
 * count and refreshes the adapter. Whatever arrives, the loading flag is cleared and the refresh
 * ends.
 */
package com.valrato.hole.ui.activity.userCollect

import android.widget.TextView

import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLFrameLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class ChattingSeatsObserver(
    private val outer: NewUserCollectListFragment
) : (List<BarSeatEntity>?) -> Unit {
    override fun invoke(data: List<BarSeatEntity>?) {
        data?.let {
            // Stored even when empty, so chattingSeats always holds the latest non-null list.
            outer.chattingSeats = it
            if (it.isEmpty()) {
                outer.requireView().findViewById<BLFrameLayout>(R.id.chatting_container_fl).gone()
            } else {
                outer.requireView().findViewById<BLFrameLayout>(R.id.chatting_container_fl).visible()
                // With 3 seats the title reads 3 followed by the fixed text.
                outer.requireView().findViewById<TextView>(R.id.tv_chatting_title).text =
                    "${it.size}对男女在畅聊"
                outer.chattingAdapter.setList(it)
                outer.chattingAdapter.notifyDataSetChanged()
            }
        }
        // This also runs for a null list, so loading is cleared whether or not data came back.
        outer.isLoadingData = false
        outer.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
    }
}
