package com.valrato.hole.ui.activity.accompany

import android.widget.GridView
import com.valrato.hole.widget.GridPickerViewAdapter

/**
 * Height of the game-range grid, worked out like the game-name grid.
 */
internal class AccompanyJoinGameRangeCallback(private val gridView: GridView) : (GridPickerViewAdapter) -> Int {
    override fun invoke(adapter: GridPickerViewAdapter): Int = AccompanyJoinGameNameCallback(gridView)(adapter)
}
