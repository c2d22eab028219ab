/*
 * Supplies the pages of a banner carousel. onCreateHolder builds each page as a full-size
 * ImageView, and onBindView then loads the item's imageUrl into it with Glide, showing a
 * placeholder until the image arrives. Every page runs the same clickAction, which receives no
 * position or item.
 */
package com.valrato.hole.ui.fragment

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(private val mDatas: List<DataBean>, private val clickAction: () -> Unit) :
    BannerAdapter<DataBean, ImageAdapter.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // CENTER_CROP fills the whole banner and crops the edges when the image's aspect ratio
            // differs.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: DataBean, position: Int, size: Int) {
        Glide.with(holder.imageView.context).load(data.imageUrl)
            .placeholder(R.drawable.accompany_cover_placeholder)
            .into(holder.imageView)
        holder.imageView.clickNoRepeat {
            clickAction.invoke()
        }
    }

    class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
