/*
 * A horizontal list in which assigning images builds a new adapter and layout manager each time.
 */
package com.valrato.hole.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ImagesRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var images: List<Any> = emptyList()
        set(value) {
            field = value

            val _layoutManager = LinearLayoutManager(context)
            _layoutManager.orientation = HORIZONTAL
            // onImageClick is read only when a tap happens, so it may be set after images.
            // onDeleteClick is passed now, so it must be set before images to take effect; if it
            // is null, no delete icons are shown.
            adapter = ImageRecyclerViewAdapter(value, {
                onImageClick?.invoke(it)
            }, onDeleteClick)

            layoutManager = _layoutManager

        }

    var onImageClick: ((Int) -> Unit)? = null
    var onDeleteClick: ((Int) -> Unit)? = null
}
