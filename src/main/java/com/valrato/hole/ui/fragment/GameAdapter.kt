/*
 * Binds bar games into list rows: background image, name, description and up to five recent player
 * avatars.
 */
package com.valrato.hole.ui.fragment

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

class GameAdapter : BaseQuickAdapter<BarGamesEntity.Game, BaseViewHolder>(R.layout.item_bar_tab_game) {

    /**
     * Registers child clicks on root_layout using the id from the tuiconversation R class, so
     * clicks arrive only if item_bar_tab_game contains a view with that id.
     */
    init {
        addChildClickViewIds(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout)
    }

    override fun convert(holder: BaseViewHolder, item: BarGamesEntity.Game) {

        val game_bg_iv = holder.getView<ImageView>(R.id.game_bg_iv)
        Glide.with(game_bg_iv).load(item.background).into(game_bg_iv)

        val avatarIvs = arrayOf<ImageView>(
            holder.getView(R.id.iv_avatar_1),
            holder.getView(R.id.iv_avatar_2),
            holder.getView(R.id.iv_avatar_3),
            holder.getView(R.id.iv_avatar_4),
            holder.getView(R.id.iv_avatar_5)
        )

        avatarIvs.forEachIndexed { index, imageView ->

            if (index < item.recent_avatars.size) {
                imageView.visible()
                Glide.with(imageView).load(item.recent_avatars[index]).into(imageView)
            } else {
                imageView.gone()
            }
        }

        holder.setText(R.id.game_name_tv, item.name)
        holder.setText(R.id.game_des_tv, item.description)
    }
}
