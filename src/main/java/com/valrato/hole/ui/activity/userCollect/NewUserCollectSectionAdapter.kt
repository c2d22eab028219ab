/*
 * A two-layout section adapter that starts with no data (the null list) until the caller sets one;
 * BaseSectionQuickAdapter sends header entries to convertHeader and user entries to convert.
 */
package com.valrato.hole.ui.activity.userCollect

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R

/**
 * 收藏-分组列表：标题行显示分组名，用户行沿用用户列表的条目布局（头像、昵称、资料）。
 */
class NewUserCollectSectionAdapter :
    BaseSectionQuickAdapter<NewUserCollectSection, BaseViewHolder>(
        R.layout.item_new_user_collect_section_header,
        R.layout.item_user_collect_tab_user,
        null
    ) {

    override fun convertHeader(helper: BaseViewHolder, item: NewUserCollectSection) {
        // A null header shows as empty text instead of failing.
        helper.setText(R.id.tv_section_header, item.header.orEmpty())
    }

    override fun convert(holder: BaseViewHolder, item: NewUserCollectSection) {
        val user = item.item ?: return
        holder.setText(R.id.nickname_tv, user.nickname)
            .setText(R.id.age_tv, user.age_str)
            .setText(R.id.tv_line_two, user.infos)
            .setText(R.id.tv_line_three, user.intro)
        // Glide takes the adapter's context and loads straight into the avatar view, so a recycled
        // row's earlier image request is replaced.
        Glide.with(context).load(user.avatar).into(holder.getView<ImageView>(R.id.avatar_iv))
    }
}
