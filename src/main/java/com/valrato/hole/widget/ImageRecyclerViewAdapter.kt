/*
 * Binds a list of image sources into rows that each hold an image and a delete icon, and passes
 * taps to callbacks by position. Glide loads each entry, so a source can be anything Glide
 * accepts. The delete icon appears only when a delete callback exists and the entry is not the
 * add-photo drawable id, so an add tile never shows it.
 */
package com.valrato.hole.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

class ImageRecyclerViewAdapter(
    private val images: List<Any>,
    private val onClick: ((Int) -> Unit)?,
    private val onDeleteClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<ImageRecyclerViewAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.bottle_photo_item)
        val closeView: ImageView = view.findViewById(R.id.iv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottle_photo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.imageView.context)
            .load(images[position]).into(holder.imageView)
        // The comparison matches only when the list holds that drawable id as an Int; a URL or
        // file entry never equals it and so gets a delete icon.
        if (onDeleteClick!=null&&images[position]!=R.drawable.sel_photo_add_icon){
            holder.closeView.visible()
            holder.closeView.clickNoRepeat{
                onDeleteClick.invoke(position)
            }
        }else{
            // Holders are reused, so the icon must be hidden explicitly here or it would keep a
            // previous row's visibility.
            holder.closeView.gone()
        }
        // The position is captured at bind time, and both callbacks receive this index into
        // images.
        holder.itemView.clickNoRepeat {
            onClick?.invoke(position)
        }
    }

    override fun getItemCount() = images.size
}
