// Stand-in for FlowTagLayout (com.volley.library.flowtag): finds the views of one tag.
package com.volley.library.flowtag.adapter

import android.util.SparseArray
import android.view.View
import android.widget.TextView

open class BaseTagHolder(val itemView: View) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T = (views.get(id) ?: itemView.findViewById<View>(id).also { views.put(id, it) }) as T

    fun setText(id: Int, text: CharSequence?) = apply { getView<TextView>(id).text = text }
}
