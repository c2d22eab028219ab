// Stand-in for FlowTagLayout (com.volley.library.flowtag): tags laid out in rows (or a grid of spanCount columns),
// with single or multiple selection.
package com.volley.library.flowtag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.volley.library.flowtag.adapter.BaseFlowAdapter

open class FlowTagLayout<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    interface OnTagClickListener {
        fun onItemClick(parent: FlowTagLayout<*>?, view: View?, position: Int)
    }

    private var adapter: BaseFlowAdapter<*, *>? = null
    private var listener: OnTagClickListener? = null
    private var checkedMode = 0
    private var showMode = 0
    private var cancelable = true
    private var spanCount = 0

    /** 0: no selection, 1: one selected tag, 2: several. */
    fun setTagCheckedMode(mode: Int) { checkedMode = mode }

    /** 2 lays the tags out in spanCount equal columns; other modes flow them in rows. */
    fun setTagShowMode(mode: Int) { showMode = mode; requestLayout() }

    fun setTagCancelable(cancelable: Boolean) { this.cancelable = cancelable }

    fun setSpanCount(count: Int) { spanCount = count; requestLayout() }

    fun setOnTagClickListener(listener: OnTagClickListener) { this.listener = listener }

    fun setAdapter(adapter: BaseFlowAdapter<*, *>) {
        this.adapter = adapter
        adapter.onChanged = { reload() }
        reload()
    }

    private fun reload() {
        removeAllViews()
        val a = adapter ?: return
        for (i in 0 until a.getCount()) {
            val child = a.createView(this, i)
            child.setOnClickListener { v -> click(v, i) }
            addView(child)
        }
    }

    private fun click(v: View, position: Int) {
        when (checkedMode) {
            1 -> if (!v.isSelected) {
                for (i in 0 until childCount) getChildAt(i).isSelected = false
                v.isSelected = true
            } else if (cancelable) v.isSelected = false
            2 -> if (!v.isSelected || cancelable) v.isSelected = !v.isSelected
        }
        listener?.onItemClick(this, v, position)
    }

    private val grid get() = showMode == 2 && spanCount > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val inner = width - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val childWidthSpec = if (grid) MeasureSpec.makeMeasureSpec(inner / spanCount, MeasureSpec.EXACTLY)
            else getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, child.layoutParams.width)
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, child.layoutParams.height))
            if (x > 0 && x + child.measuredWidth > inner) { x = 0; y += rowHeight; rowHeight = 0 }
            x += child.measuredWidth
            widest = maxOf(widest, x)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        val w = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) width else widest + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val inner = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > inner) { x = 0; y += rowHeight; rowHeight = 0 }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
