/*
 * Binds each wallet deal-flow row: title, subtitle, time and amount go straight to their text
 * views, and the amount color comes from is_reward.
 */
package com.valrato.hole.ui.activity.vip

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.WalletEntity

class MyWalletListAdapter :
    BaseQuickAdapter<WalletEntity.DealFlow, BaseViewHolder>(R.layout.item_my_wallet_list) {
    override fun convert(holder: BaseViewHolder, item: WalletEntity.DealFlow) {
        holder.setText(R.id.tv_wallet_title, item.deal_flow_title)
            .setText(R.id.tv_wallet_des, item.deal_flow_sub_title)
            .setText(R.id.tv_wallet_time, item.deal_flow_time)
            .setText(R.id.tv_wallet_money, item.deal_flow_money)
        // is_reward 1 or null gives #FFBE00; any other value, for example 0, gives #05C160.
        when (item.is_reward) {
            null, 1 -> {
                holder.setTextColor(R.id.tv_wallet_money, Color.parseColor("#FFBE00"))
            }

            else -> {
                holder.setTextColor(R.id.tv_wallet_money, Color.parseColor("#05C160"))
            }
        }
    }

}
