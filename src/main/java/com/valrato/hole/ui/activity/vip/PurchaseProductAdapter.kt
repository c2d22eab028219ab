/*
 * Binds each VipGood purchase option into a list row whose text colors, bottom tag background and
 * selection marker follow the isGold flag. Each convert call sets every styled view on both
 * branches, so a recycled row does not carry over state from its previous item. isGold is a public
 * var that is read at bind time, so rows that are already bound pick up a change only when they
 * are bound again.
 */
package com.valrato.hole.ui.activity.vip

import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipV3Info
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

/**
 * purchaseProductLayout lets callers swap the row layout, but that layout must still contain every
 * view id looked up in convert.
 */
class PurchaseProductAdapter(
    var isGold: Boolean = false,
    purchaseProductLayout: Int = R.layout.item_vip_product_purchase_layout_v3,
) :
    BaseQuickAdapter<AppVipV3Info.VipV3Info.VipGood, BaseViewHolder>(purchaseProductLayout) {

    override fun convert(holder: BaseViewHolder, item: AppVipV3Info.VipV3Info.VipGood) {
        holder.setText(R.id.product_duration_tv, item.sell_time)

        // The duration text and the price text share one color pair, chosen by isGold.
        holder.setTextColor(
            R.id.product_duration_tv,
            if (isGold) Color.parseColor("#FFFFE8A1")
            else Color.parseColor("#FFE2DAFF")
        )
        holder.setTextColor(
            R.id.price_tv,
            if (isGold) Color.parseColor("#FFFFE8A1")
            else Color.parseColor("#FFE2DAFF")
        )
        if (item.promotion_tag_img.isNullOrEmpty()) {
            holder.setGone(R.id.iv_top_tag, true)
        } else {
            holder.setGone(R.id.iv_top_tag, false)
            val iconIv = holder.getView<ImageView>(R.id.iv_top_tag)
            Glide.with(iconIv).load(item.promotion_tag_img).into(iconIv)
        }

        val priceView = holder.getView<TextView>(R.id.price_tv)
        // When the flag is 1, the price view shows `sell_delete_price` struck through. Otherwise
        // the strike-through flag is cleared so a reused view doesn't keep it.
        if (item.is_sell_price_delete == 1) {
            holder.setText(R.id.price_tv, item.sell_delete_price.toString())
            priceView.paintFlags = (priceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        } else {
            holder.setText(R.id.price_tv, item.sell_price.toString())
            priceView.paintFlags = (priceView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
        }
        // The bottom tag is shown only when price_des has text, and its background drawable is
        // then chosen by isGold.
        if (item.price_des.isNullOrEmpty()) {
            holder.setGone(R.id.ly_bottom_tag, true)
        } else {
            holder.setGone(R.id.ly_bottom_tag, false)
            holder.setText(R.id.tv_price_des, item.price_des)

            holder.getView<LinearLayout>(R.id.ly_bottom_tag).background =
                if (isGold)
                    ContextCompat.getDrawable(context, R.drawable.gold_vip_goods_bottom_tag_bg)
                else
                    ContextCompat.getDrawable(context, R.drawable.diamond_vip_goods_bottom_tag_bg)
        }

        // Each style has its own selection marker. Gold rows use gold_selected_mask and always
        // hide gold_more_select_flag; other rows do the reverse. When select is not 1, both
        // markers are hidden.
        if (isGold) {
            holder.setGone(R.id.gold_selected_mask, item.select != 1)
            holder.setGone(R.id.gold_more_select_flag, true)
        } else {
            holder.setGone(R.id.gold_selected_mask, true)
            holder.setGone(R.id.gold_more_select_flag, item.select != 1)
        }

        // The strike-through flag is set on every bind, whether or not the view ends up visible,
        // so it never needs clearing for recycled rows.
        val priceDelete = holder.getView<TextView>(R.id.tv_price_delete)
        priceDelete.paintFlags = (priceDelete.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        if (item.delete_price.isNullOrEmpty()) {
            priceDelete.gone()
        } else {
            priceDelete.visible()
            priceDelete.text = item.delete_price
        }

        holder.setTextColor(
            R.id.tv_price_delete,
            if (isGold) Color.parseColor("#FF040000")
            else Color.parseColor("#FF2B1158")
        )

        holder.setTextColor(
            R.id.tv_price_des,
            if (isGold) Color.parseColor("#FF040000")
            else Color.parseColor("#FF2B1158")
        )
    }
}
