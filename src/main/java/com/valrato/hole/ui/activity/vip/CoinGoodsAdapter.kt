/*
 * Renders coin recharge options. Each cell shows the coin amount and the sell price, each followed
 * by a unit string from resources. A selection mask appears when the item is flagged selected. A
 * promotion label appears only when the item has non-blank promotion text.
 */
package com.valrato.hole.ui.activity.vip

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.CoinRechargeConfigsEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView
import com.noober.background.view.BLView

class CoinGoodsAdapter :
    BaseQuickAdapter<CoinRechargeConfigsEntity.CoinGood, BaseViewHolder>(R.layout.item_coin_goods){
    override fun convert(holder: BaseViewHolder, item: CoinRechargeConfigsEntity.CoinGood) {
        // Text is built by concatenation: for example, coin_num 100 shows "100" followed by the
        // coin name string.
        holder.itemView.findViewById<TextView>(R.id.goods_title_tv).setText(
            item.coin_num.toString() + holder.itemView.context.getString(R.string.app_wine_coin_name)
        )
        holder.itemView.findViewById<TextView>(R.id.goods_price_tv).setText(
            item.sell_price.toString() + holder.itemView.context.getString(R.string.app_wine_coin_price_unit)
        )
        // Both branches set visibility explicitly, because recycled cells otherwise keep the mask
        // state of the item they showed before.
        if (item.selected) {
            holder.itemView.findViewById<BLView>(R.id.selected_mask).visible()
        } else {
            holder.itemView.findViewById<BLView>(R.id.selected_mask).gone()
        }
        // isNullOrBlank hides the label for null, empty and whitespace-only text. The other branch
        // makes it visible again for recycled cells.
        if (item.promotion_des.isNullOrBlank()) {
            holder.itemView.findViewById<BLTextView>(R.id.promotion_des_tv).gone()
        } else {
            holder.itemView.findViewById<BLTextView>(R.id.promotion_des_tv).visible()
            holder.itemView.findViewById<BLTextView>(R.id.promotion_des_tv)
                .setText(item.promotion_des)
        }
    }

}
