package com.valrato.hole.ui.activity.userCollect

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.extend.dp2px

/**
 * Leaves 5dp between neighbouring photos in a row's horizontal photo strip.
 */
internal class PhotosItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = recyclerView.dp2px(5)
    }
}
