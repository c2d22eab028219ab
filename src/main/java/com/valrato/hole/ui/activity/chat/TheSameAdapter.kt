/*
 * Binds each IMC2CChatInfo.YouTwoSame item to an item_chat_same row, setting its text and loading
 * its img into the head image view with Glide.
 */
package com.valrato.hole.ui.activity.chat

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.IMC2CChatInfo

class TheSameAdapter : BaseQuickAdapter<IMC2CChatInfo.YouTwoSame, BaseViewHolder>(R.layout.item_chat_same) {
    override fun convert(holder: BaseViewHolder, item: IMC2CChatInfo.YouTwoSame) {
        holder.setText(R.id.same_word, item.text)
        val sameImg = holder.getView<ImageView>(R.id.item_head)
        // Glide ties the load to the view, so a recycled row's earlier request is replaced.
        Glide.with(sameImg).load(item.img).into(sameImg)
    }

}
