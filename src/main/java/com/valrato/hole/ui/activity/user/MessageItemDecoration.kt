/*
 * Sets only the top offset and never touches the other sides of outRect.
 */
package com.valrato.hole.ui.activity.user

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.extend.dp2px

/**
 * Leaves 10dp above every notification row.
 */
internal class MessageItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first row gets the 10dp as well, so the list opens with a gap above its first item.
        outRect.top = recyclerView.dp2px(10)
    }
}
