package com.valrato.hole.ui.activity.voiceRoom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.ScreenUtil

/**
 * Even gaps of spaceDp between the cells of a grid with spanCount columns, and below each row.
 */
class SpacingItemDecoration(private val spanCount: Int, private val spaceDp: Int = 8) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = ScreenUtil.dip2px(spaceDp.toFloat())
        val column = parent.getChildAdapterPosition(view) % spanCount
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
