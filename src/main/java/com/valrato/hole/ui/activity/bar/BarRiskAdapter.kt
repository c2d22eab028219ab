/*
 * Binds one grid cell per entry, with its text, the user's avatar and a mask overlay whose
 * visibility follows open_user_id.
 */
package com.valrato.hole.ui.activity.bar

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarCallGameRiskGirdInfoEntity

class BarRiskAdapter : BaseQuickAdapter<BarCallGameRiskGirdInfoEntity, BaseViewHolder>(R.layout.item_bar_game_risk) {

    override fun convert(helper: BaseViewHolder, item: BarCallGameRiskGirdInfoEntity) {
        val textTv = helper.getView<TextView>(R.id.text_tv)
        // This avatar id comes from the tuiconversation module's R class, not the app's R.
        val avatarIv = helper.getView<ImageView>(com.tencent.qcloud.tuikit.tuiconversation.R.id.avatar_iv)
        textTv.text = item.gird_text
        Glide.with(avatarIv).load(item.user_avatar).into(avatarIv)
        // mask_ly is gone when open_user_id is positive and stays visible for 0 or below.
        helper.setGone(R.id.mask_ly, item.open_user_id > 0)
    }
}
