/*
 * Binds UserPopContentOption items into toggleable grid cells and stores pick state on the items
 * themselves. Each tap flips the item's isPicked and, in single-choice mode, unpicks the option
 * remembered in lastPickedItem before redrawing the whole list. pickedNames then collects the
 * titles of picked items in list order.
 */
package com.valrato.hole.ui.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.UserPopContentOption
import com.valrato.hole.extend.clickNoRepeat

class UserPopOptionAdapter : BaseQuickAdapter<UserPopContentOption, BaseViewHolder>(
    R.layout.item_pick_normal) {

    /**
     * Updated only in single-choice mode when an item becomes picked.
     */
    var lastPickedItem: UserPopContentOption? = null
    var isMulti : Boolean = false

    /**
     * For options A, B and C with B and C picked, this returns [B, C]. With nothing picked, it
     * returns an empty list.
     */
    fun pickedNames() : List<String> {
        var result = emptyList<String>()
        data.forEach {
            if (it.isPicked) {
                result = result.plus(it.title)
            }
        }
        return  result
    }

    override fun convert(holder: BaseViewHolder, item: UserPopContentOption) {
        with(holder.getView<TextView>(com.tencent.qcloud.tuikit.tuigroup.R.id.tv_title)) {
            text = item.title
            isSelected = item.isPicked
            // The two background views are toggled opposite each other, so one of them shows for
            // each state.
            holder.setVisible(R.id.v_bg_normal, !item.isPicked)
            holder.setVisible(R.id.v_bg_picked, item.isPicked)
            clickNoRepeat {
                item.isPicked = !item.isPicked
                // in single-choice mode, picking an item clears the previous pick
                if (item.isPicked && !isMulti) {
                    if (lastPickedItem != null && lastPickedItem != item) {
                        lastPickedItem?.isPicked = false
                    }
                    lastPickedItem = item
                }
                // A full refresh is needed because the option that was unpicked may sit in another
                // row.
                notifyDataSetChanged()
            }
        }
    }

}
