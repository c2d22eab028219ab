/*
 * Binds each ExtraSelect item into one rv_iv_user_intent row by hiding the tag view, marking the
 * title and root as selected when is_selected equals 1, and showing select_name.
 */
package com.valrato.hole.ui.activity.login

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity

class UserExtraInfoListAdapter : BaseQuickAdapter<UserExtraInfoEntity.UserExtraInfo.ExtraSelect, BaseViewHolder>(R.layout.rv_iv_user_intent) {

    override fun convert(holder: BaseViewHolder, item: UserExtraInfoEntity.UserExtraInfo.ExtraSelect) {
        // The tag view is hidden on every bind, so recycled rows never show it.
        holder.setGone(R.id.tag_tv, true)

        // 标题选中状态
        holder.getViewOrNull<View>(R.id.tv_title)?.isSelected = item.is_selected == 1

        // 整项选中状态
        holder.getViewOrNull<View>(R.id.root_layout)?.run {
            // Any is_selected value other than 1 clears the selection, so a recycled row does not
            // keep its previous state.
            isSelected = item.is_selected == 1
        }

        // 设置标题
        holder.setText(R.id.tv_title, item.select_name)
    }
}
