/*
 * Binds one invite-ranking row: the rank number, username, invite count and avatar come from the
 * entity, and the reward text depends on get_vip. The adapter position decides the styling: the
 * first three rows show a ranking image and the red bag icon and set no right margin on the reward
 * text, while later rows hide both icons and use a 15dp margin. Rows are recycled, so every branch
 * sets each property that another branch changes.
 */
package com.valrato.hole.ui.activity.vip

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.InviteRankEntity
import com.valrato.hole.extend.dp2px
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.widget.alittfview.AliTtfTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class InviteRankAdapter : BaseQuickAdapter<InviteRankEntity.Rank, BaseViewHolder>(R.layout.item_invite_rank) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: InviteRankEntity.Rank) {
        // The rank shown counts from one, so layoutPosition 0 shows "1" and position 9 shows "10".
        holder.itemView.findViewById<AliTtfTextView>(R.id.invite_rank_no_tv).text = (holder.layoutPosition + 1).toString()
        holder.itemView.findViewById<TextView>(R.id.invite_rank_name_tv).text = item.username
        holder.itemView.findViewById<TextView>(R.id.invite_rank_des_tv).text = "已邀请："
        // The suffix is appended to the raw number, so an invite_num of 3 becomes "3人".
        holder.itemView.findViewById<TextView>(R.id.invite_rank_count_tv).text = item.invite_num.toString() + "人"
        // The placeholder replaces the previous row's avatar while this URL loads.
        Glide.with(context).load(item.avatar)
            .placeholder(R.drawable.default_avatar)
            .into(holder.itemView.findViewById<QMUIRadiusImageView>(R.id.invite_rank_avatar_iv));
        // Only a get_vip of 0 selects the unlimited-viewing text. Every other value, unexpected
        // ones included, selects the annual-membership text, and each case sets its own color.
        if (item.get_vip == 0) {
            holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).text = "已获得\n无限查看瓶子特权"
            holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).setTextColor(Color.parseColor("#FFBE00"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).text = "已获得\n年卡会员"
            holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).setTextColor(Color.parseColor("#FF4C73"))
        }
        // Styling comes from position, not from item data, so positions 0 to 2 get the top-three
        // look whatever their invite counts are.
        when (holder.layoutPosition) {
            0 ->{
                holder.itemView.findViewById<AliTtfTextView>(R.id.invite_rank_no_tv).setTextColor(Color.parseColor("#FF4C73"))
                holder.itemView.findViewById<ImageView>(R.id.rank_iv).visible()
                holder.itemView.findViewById<ImageView>(R.id.red_bag_iv).visible()
                Glide.with(context).load(R.drawable.list_one).into(holder.itemView.findViewById<ImageView>(R.id.rank_iv))
                // The new params hold only wrap_content sizes and the right margin, and they
                // replace the params get_vip_des_tv had from the layout.
                var layoutParmas =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParmas.rightMargin = context.dp2px(0)
                holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).layoutParams = layoutParmas
            }
            1 ->{
                holder.itemView.findViewById<AliTtfTextView>(R.id.invite_rank_no_tv).setTextColor(Color.parseColor("#FF4C73"))
                holder.itemView.findViewById<ImageView>(R.id.rank_iv).visible()
                holder.itemView.findViewById<ImageView>(R.id.red_bag_iv).visible()
                Glide.with(context).load(R.drawable.list_two).into(holder.itemView.findViewById<ImageView>(R.id.rank_iv))
                var layoutParmas =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParmas.rightMargin = context.dp2px(0)
                holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).layoutParams = layoutParmas
            }
            2 ->{
                holder.itemView.findViewById<AliTtfTextView>(R.id.invite_rank_no_tv).setTextColor(Color.parseColor("#FF4C73"))
                holder.itemView.findViewById<ImageView>(R.id.rank_iv).visible()
                holder.itemView.findViewById<ImageView>(R.id.red_bag_iv).visible()
                Glide.with(context).load(R.drawable.list_three).into(holder.itemView.findViewById<ImageView>(R.id.rank_iv))
                var layoutParmas =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParmas.rightMargin = context.dp2px(0)
                holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).layoutParams = layoutParmas
            }
            else ->{
                // Resets everything the top-three branches changed, so a recycled row that once
                // showed ranks 1 to 3 drops the icons and the highlight number color.
                holder.itemView.findViewById<AliTtfTextView>(R.id.invite_rank_no_tv).setTextColor(Color.parseColor("#FFFFFF"))
                var red = holder.itemView.findViewById<ImageView>(R.id.rank_iv)
                red.gone()
                var red2 = holder.itemView.findViewById<ImageView>(R.id.red_bag_iv)
                red2.gone()
                var layoutParmas =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Later rows get a 15dp right margin on the reward text, where the top three get
                // 0.
                layoutParmas.rightMargin = context.dp2px(15)
                holder.itemView.findViewById<TextView>(R.id.get_vip_des_tv).layoutParams = layoutParmas
            }
        }
    }
}
