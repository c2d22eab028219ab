// Stand-in for FlowTagLayout (com.volley.library.flowtag): makes one tag view per item from a layout.
package com.volley.library.flowtag.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFlowAdapter<T, H : BaseTagHolder>(private val layoutId: Int, data: List<T>?) {
    private val items = ArrayList<T>(data.orEmpty())
    internal var onChanged: (() -> Unit)? = null

    fun setData(data: List<T>?) {
        items.clear()
        items.addAll(data.orEmpty())
        onChanged?.invoke()
    }

    internal fun getCount() = items.size

    protected abstract fun convert(tagHelper: H, item: T?)

    @Suppress("UNCHECKED_CAST")
    internal fun createView(parent: ViewGroup, position: Int): View {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        convert(BaseTagHolder(view) as H, items[position])
        return view
    }
}
