/*
 * Binds each benefit entry to item_welfare, filling its four text fields, and registers
 * root_layout for child clicks so WelfareActivity receives item taps. The app-market and WeChat
 * entries show a dot until WelfareActivity stores 2 for them; all other entries hide it.
 */
package com.valrato.hole.ui.activity.setting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.WelfareEntity
import com.valrato.hole.utils.getSpValue

class WelfareAdapter : BaseQuickAdapter<WelfareEntity, BaseViewHolder>(R.layout.item_welfare) {
    init {
        addChildClickViewIds(R.id.root_layout)
    }

    override fun convert(holder: BaseViewHolder, item: WelfareEntity) {
        when (item.link_to) {
            "app_store" -> { // 应用市场
                val hasScoredByAppMarket =
                    getSpValue("SaveSpKey", "has_scored_by_app_market", 0)
                // A missing flag reads as 0, so the dot shows until the claim stores 2.
                holder.setVisible(R.id.v_dot, hasScoredByAppMarket < 2)
            }

            "hole_wechat_pub" -> { // 关注我们
                // 小于 2 时才显示小点
                val hasFocusedWechatOA = getSpValue("SaveSpKey", "has_focused_wechat_oa", 0)
                holder.setVisible(R.id.v_dot, hasFocusedWechatOA < 2)
            }

            else -> holder.setVisible(R.id.v_dot, false)
        }
        holder.run {
            setText(R.id.tv_title, item.title)
            setText(R.id.tv_content, item.content)
            setText(R.id.tv_tips, item.tips)
            setText(R.id.tv_user_count, item.involved_str)
        }
    }
}
