/*
 * Arranges items in rows of up to spanCount items, laying each row left to right until the visible
 * width is filled. Positions are taken modulo itemCount, so they wrap. Horizontal scrolling goes
 * through fillHorizontal: when the edge child's far side would come inside the viewport, it adds a
 * new column of views beside that child and returns the distance to move. scrollHorizontallyBy
 * then shifts every child by that amount. The first and last column of a row act as hard stops
 * that return only the remaining overshoot.
 */
package com.valrato.hole.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * spanCount must be positive; with zero, the row loop in onLayoutChildren never ends.
 */
class WineCabinetLayoutManager(private val spanCount:Int = 10):RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if(itemCount <= 0) {
            return
        }
        if (state.isPreLayout) {
            return
        }
        // Every pass rebuilds from x = 0 after scrapping all views, so any horizontal scroll
        // offset is not kept.
        detachAndScrapAttachedViews(recycler)
        var offsetY = 0
        var rowIndex = 0
        // Rows of spanCount items each, filled until the row reaches the visible width
        while (spanCount * rowIndex < itemCount) {
            var offsetX = 0
            var top = 0
            var j = 0
            // A row stops at the first column that reaches the width, so that column may overflow
            // the right edge.
            while (offsetX < width && j < spanCount) {
                // Wrapping example: with spanCount 10 and itemCount 25 there are three rows, and
                // row 2 shows positions 20–24 and then 0–4.
                val view = recycler.getViewForPosition((j + spanCount * rowIndex) % itemCount)
                addView(view)
                measureChildWithMargins(view,0,0)
                val width = getDecoratedMeasuredWidth(view)
                // The row height is taken from the last child laid in the row, so uneven item
                // heights can overlap or leave gaps.
                top = getDecoratedMeasuredHeight(view)
                layoutDecorated(view,offsetX,offsetY,offsetX + width,offsetY + top)
                offsetX += width
                j++
            }
            offsetY += top
            rowIndex++
        }

    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State?): Int {
        val fill = fillHorizontal(recycler,dx)
        // A positive dx moves the children left, revealing content on the right.
        offsetChildrenHorizontal(-fill)
        return fill
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    private fun fillHorizontal(recycler: RecyclerView.Recycler,dx: Int):Int {
        if(childCount == 0) {
            return 0
        }
        if(dx > 0) {
            val child = getChildAt(childCount - 1) ?: return dx
            // If the last child's right edge is still past the viewport after moving by dx, no
            // column is added and the whole dx is consumed.
            if ((child.right - dx) > width) {
                return dx
            }
            val position = getPosition(child)
            if (position == spanCount - 1) {
                // Returns only the overshoot; for example, right 1100 with width 1080 scrolls 20,
                // then stops at 0.
                if (child.right > width) {
                    val result = child.right - width
                    return result
                } else {
                    return 0
                }
            }
            // This local shadows the property and holds the child's column within its row,
            // counted from child 0 (position 0, column 0): a wrapped position does not give it.
            val spanCount = (child.left - getChildAt(0)!!.left) / child.width
            if (spanCount == this.spanCount - 1) {
                if (child.right > width) {
                    val result = child.right - width
                    return result
                } else {
                    return 0
                }
            }
            width % child.width
            val countWidth = if (width % child.width == 0) {
                (width / child.width)
            } else {
                (width / child.width)
            }
            var countHeight = 0
            // Rows needed to cover the height, rounded up; for example, height 1000 with 300px
            // children gives 4.
            countHeight = if (height % child.height == 0) {
                (height / child.height)
            } else {
                (height / child.height + 1)
            }
            // Capped by the row count; for example, 25 items with spanCount 10 gives 3 rows.
            for (i in 0 until minOf(countHeight, (itemCount + this.spanCount - 1) / this.spanCount)) {
                val view =
                    recycler.getViewForPosition((spanCount + i * this.spanCount + 1) % itemCount)
                addView(view)
                measureChildWithMargins(view, 0, 0)
                val width = getDecoratedMeasuredWidth(view)
                val height = getDecoratedMeasuredHeight(view)
                // Each new view is placed flush against the edge child at i * height, so this
                // relies on equal item heights.
                layoutDecorated(
                    view,
                    child.right,
                    i * height,
                    child.right + width,
                    i * height + height
                )
            }
            return dx
        }  else if(dx < 0) {
            val child = getChildAt(0) ?: return dx
            // dx is negative here, so this checks whether the first child's left edge stays
            // off-screen after the move.
            if((child.left - dx) < 0) {
                return dx
            }
            val position = getPosition(child)
            if (position == 0) {
                if (child.left < 0) {
                    val result = child.left - 0
                    return result
                } else {
                    return 0
                }
            }
            // Unlike the rightward branch, the column here comes straight from the position modulo
            // spanCount.
            val spanCount = position % this.spanCount
            if (spanCount == 0) {
                if (child.left < 0) {
                    val result = child.left - 0
                    return result
                } else {
                    return 0
                }
            }
            val countWidth = if (width % child.width == 0) {
                (width / child.width)
            } else {
                (width / child.width)
            }
            var countHeight = 0
            countHeight = if (height % child.height == 0) {
                (height / child.height)
            } else {
                (height / child.height + 1)
            }
            for (i in 0 until minOf(countHeight, (itemCount + this.spanCount - 1) / this.spanCount)) {
                val view =
                    recycler.getViewForPosition((spanCount + i * this.spanCount - 1) % itemCount)
                // Inserting at index 0 keeps a view from the newest left column at child 0, which
                // the next leftward scroll reads.
                addView(view, 0)
                measureChildWithMargins(view, 0, 0)
                val width = getDecoratedMeasuredWidth(view)
                val height = getDecoratedMeasuredHeight(view)
                layoutDecorated(
                    view,
                    child.left - width,
                    i * height,
                    child.left,
                    i * height + height
                )
            }
            return dx
        } else {
            return 0
        }
    }

    private fun recyclerChildViewHorizontal(dx: Int,recycler: RecyclerView.Recycler) {
        if(childCount == 0) {
            return
        }
        for( i in 0 until childCount) {
            val child = getChildAt(i) ?: return
            if(dx > 0) {
                if(child.right < 0) {
                    removeAndRecycleViewAt(i,recycler)
                }
            } else {
                if(child.left > width) {
                    removeAndRecycleViewAt(i,recycler)
                }
            }
        }
    }

    override fun canScrollVertically(): Boolean {
        return true
    }
}
