/*
 * Binds each MineTabVipCardInfoEntity to one VIP card in a BaseQuickAdapter list. convert picks a
 * diamond or gold look from vip_kind, shows only the button for that look, and fills the title,
 * the description, the user count and an optional promotion tip. Both buttons forward taps to
 * buyAction with the bound item, so the host only has to handle a card entity.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.MineTabVipCardInfoEntity
import com.valrato.hole.extend.clickNoRepeat
import com.noober.background.view.BLTextView

class VipBannerAdapter : BaseQuickAdapter<MineTabVipCardInfoEntity, BaseViewHolder>(R.layout.item_mine_bar_vip_banner) {

    /**
     * Set by the host and handed the card whose button was tapped; while it is null, taps do
     * nothing because of the safe call.
     */
    var buyAction : ((entity:MineTabVipCardInfoEntity)->Unit)? = null

    override fun convert(holder: BaseViewHolder, item: MineTabVipCardInfoEntity) {
        // A vip_kind of 10 or more selects the diamond style, so 10 or 12 give a diamond card and
        // 9 gives a gold one. The same choice decides which button is visible and gets
        // buy_button_title.
        if(item.vip_kind>=10){
            holder.setImageResource(R.id.iv_bg,R.drawable.vip_diamond_card_bg)
            holder.setTextColor(R.id.tv_vip_title,Color.parseColor("#CC5415"))
            holder.setTextColor(R.id.tv_vip_des, Color.parseColor("#DC6A2A"))
            holder.setTextColor(R.id.tv_vip_users,Color.parseColor("#DC6A2A"))
            holder.setVisible(R.id.gold_vip_btn,false)
            holder.setVisible(R.id.diamond_vip_btn,true)
            holder.setText(R.id.diamond_vip_btn,item.buy_button_title)
        }else{
            holder.setImageResource(R.id.iv_bg,R.drawable.vip_gold_banner_bg)
            holder.setTextColor(R.id.tv_vip_title,Color.parseColor("#A56B3E"))
            holder.setTextColor(R.id.tv_vip_des, Color.parseColor("#BF751B"))
            holder.setTextColor(R.id.tv_vip_users,Color.parseColor("#BF751B"))
            holder.setVisible(R.id.gold_vip_btn,true)
            holder.setVisible(R.id.diamond_vip_btn,false)
            holder.setText(R.id.gold_vip_btn,item.buy_button_title)
        }

        val goldVipBtn = holder.getView<BLTextView>(R.id.gold_vip_btn)
        val diamondVipBtn = holder.getView<BLTextView>(R.id.diamond_vip_btn)

        // Both buttons get a fresh listener on every bind, so a recycled holder never calls back
        // with the item it showed before.
        goldVipBtn.clickNoRepeat {
            buyAction?.invoke(item)
        }
        diamondVipBtn.clickNoRepeat {
            buyAction?.invoke(item)
        }


        holder.setText(R.id.tv_vip_users,item.vip_num)
        holder.setText(R.id.tv_vip_title,item.card_title)
        holder.setText(R.id.tv_vip_des,item.card_des)
        // A null, empty or whitespace-only promotion title hides the tip view, so a recycled row
        // doesn't keep the previous card's tip.
        if(item.buy_button_promotion_title.isNullOrBlank()){
            holder.setVisible(R.id.tv_vip_buy_btn_item_tips,false)
        }else{
            holder.setVisible(R.id.tv_vip_buy_btn_item_tips,true)
            holder.setText(R.id.tv_vip_buy_btn_item_tips,item.buy_button_promotion_title)
        }

    }

}
