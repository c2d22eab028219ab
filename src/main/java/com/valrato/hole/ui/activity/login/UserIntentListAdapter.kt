/*
 * Binds UserIntentInfo rows in a list with two looks: type 0 rows are section titles, and types 1
 * to 4 are selectable entries. For selectable entries, the item's isSelected flag is pushed into
 * the views' selected state so the layouts can restyle themselves, and a select_icon is appended
 * to the title while the item is selected.
 */
package com.valrato.hole.ui.activity.login

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.UserIntentInfo
import org.apache.commons.lang3.StringUtils

class UserIntentListAdapter : BaseMultiItemQuickAdapter<UserIntentInfo, BaseViewHolder>() {

    init {
        // type 0 is the section title, types 1-4 are selectable items
        addItemType(0, R.layout.rv_iv_user_intent_title)
        // Types 1 to 4 inflate the same layout and go through the same else branch in convert, so
        // they look identical.
        addItemType(1, R.layout.rv_iv_user_intent)
        addItemType(2, R.layout.rv_iv_user_intent)
        addItemType(3, R.layout.rv_iv_user_intent)
        addItemType(4, R.layout.rv_iv_user_intent)
    }

    override fun convert(holder: BaseViewHolder, item: UserIntentInfo) {
        if (holder.itemViewType == 0) {
            // A title row shows its divider only while the item is marked selected.
            holder.setVisible(R.id.v_line, item.isSelected)
            holder.setText(
                com.tencent.qcloud.tuikit.tuigroup.R.id.tv_title,
                item.title
            )
        } else {
            holder.setText(R.id.tag_tv, item.tag)
            // A null or empty tag hides the tag view entirely, so it takes no space in the row.
            holder.setGone(R.id.tag_tv, TextUtils.isEmpty(item.tag))
            // Both views get isSelected on every bind, true or false, because recycled views would
            // otherwise keep a previous row's state; getViewOrNull skips ids absent from the
            // inflated layout.
            holder.getViewOrNull<View>(com.tencent.qcloud.tuikit.tuigroup.R.id.tv_title)?.isSelected = item.isSelected
            holder.getViewOrNull<View>(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout)?.isSelected = item.isSelected
            // Example: title "Travel" with select_icon "✓" shows "Travel✓" while selected; when
            // unselected or with no icon, the else branch resets the text to the plain title.
            if (item.isSelected && StringUtils.isNotEmpty(item.select_icon)) {
                holder.setText(
                    com.tencent.qcloud.tuikit.tuigroup.R.id.tv_title,
                    item.title + item.select_icon
                )
            } else {
                holder.setText(
                    com.tencent.qcloud.tuikit.tuigroup.R.id.tv_title,
                    item.title
                )
            }
        }
    }

}
