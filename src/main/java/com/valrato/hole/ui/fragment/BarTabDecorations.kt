/*
 * Item spacing for two horizontal lists: only items after the first get a left gap, so the first
 * sits flush with the list's edge.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ScreenUtils

// 8dp between the horizontal chatting seats.
internal class ChattingItemDecoration(private val rv: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets nothing; position 1 and on get 8dp, converted to pixels with the list's
        // density.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = ScreenUtils.dip2px(rv.context, 8f)
    }
}

// 10dp between the horizontal game cards.
internal class GameItemDecoration(private val rv: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Same rule with 10dp.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = ScreenUtils.dip2px(rv.context, 10f)
    }
}
