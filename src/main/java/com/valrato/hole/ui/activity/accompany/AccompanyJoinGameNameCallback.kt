package com.valrato.hole.ui.activity.accompany

import android.widget.GridView
import com.valrato.hole.extend.dp2px
import com.valrato.hole.widget.GridPickerViewAdapter
import kotlin.math.ceil

/**
 * Height of the game-name grid: one row per numColumns items, each row 40dp with the grid's
 * vertical spacing between rows, so the grid shows every name without scrolling.
 */
internal class AccompanyJoinGameNameCallback(private val gridView: GridView) : (GridPickerViewAdapter) -> Int {
    override fun invoke(adapter: GridPickerViewAdapter): Int {
        val rows = ceil(adapter.items.size / gridView.numColumns.coerceAtLeast(1).toDouble()).toInt()
        return gridView.dp2px(40) * rows + gridView.verticalSpacing * (rows - 1).coerceAtLeast(0)
    }
}
