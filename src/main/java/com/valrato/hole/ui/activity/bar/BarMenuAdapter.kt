/*
 * Fills each item_bar_chat_menu row with the entry's title, description and background image.
 */
package com.valrato.hole.ui.activity.bar

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarCallMenuEntity

class BarMenuAdapter : BaseQuickAdapter<BarCallMenuEntity, BaseViewHolder>(R.layout.item_bar_chat_menu) {

    override fun convert(helper: BaseViewHolder, item: BarCallMenuEntity) {
        // getView, unlike getViewOrNull in the gift adapter, expects each of these ids to exist in
        // the layout.
        val titleView = helper.getView<TextView>(R.id.title_tv)
        val desView = helper.getView<TextView>(R.id.des_tv)
        val bgView = helper.getView<ImageView>(R.id.bg_iv)

        titleView.text = item.title
        desView.text = item.des
        // No error drawable is set here, unlike the gift adapter.
        Glide.with(bgView).load(item.bg_img).into(bgView)

    }
}
