/*
 * Shows seat users as pickable avatars and keeps the picked user IDs in one list. After every
 * change, that same list object is passed to changePicked together with seatList, and every row is
 * redrawn. With a fixed seat, that seat's user is picked at construction, taps do nothing, and the
 * tag and picked marker stay hidden.
 */
package com.valrato.hole.ui.dialog

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatSeatItemEntity
import com.valrato.hole.extend.clickNoRepeat

class BarShopUserPickerAdapter(
    private val changePicked: (pickedUserIDs: MutableList<Int>, seatList: List<VoiceRoomChatSeatItemEntity>?) -> Unit,
    private val seatList: List<VoiceRoomChatSeatItemEntity>? = null,
    private val seat: VoiceRoomChatSeatItemEntity? = null
) :
    BaseQuickAdapter<VoiceRoomChatSeatItemEntity, BaseViewHolder>(R.layout.item_shop_gift_user_pick) {
    /**
     * Stores user IDs rather than row positions, so a pick follows the user even if the row order
     * changes.
     */
    private var pickedUserIDs: MutableList<Int> = mutableListOf()
    init {
        seat?.let {
            pickedUserIDs.add(it.user_id)
            // 固定座位时预先选中并立即通知
            changePicked(pickedUserIDs, seatList)
        }
    }

    /**
     * 全选
     */
    fun pickAll() {
        pickedUserIDs.clear()
        // Rebuilds the list from the current data, so a user ID that appears twice in data is
        // added twice.
        data.forEach {
            pickedUserIDs.add(it.user_id)
        }
        changePicked(pickedUserIDs, seatList)
        notifyDataSetChanged()
    }

    /**
     * 全选清除
     */
    fun unpickAll() {
        pickedUserIDs.clear()
        changePicked(pickedUserIDs, seatList)
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VoiceRoomChatSeatItemEntity) {
        holder.itemView.clickNoRepeat {
            seat?.apply {
                return@clickNoRepeat
            }
            // Toggles the pick: a second tap removes the ID that the first tap added, and remove
            // drops only the first matching entry.
            if (pickedUserIDs.contains(item.user_id)) {
                pickedUserIDs.remove(item.user_id)
            } else {
                pickedUserIDs.add(item.user_id)
            }
            changePicked(pickedUserIDs, seatList)
            notifyDataSetChanged()
        }
        holder.setText(R.id.tv_tag, item.gift_tag)
        val avatar = holder.getView<ImageView>(R.id.iv_avatar)
        Glide.with(avatar)
            .load(item.seat_icon)
            .into(avatar)
        val tv = holder.getView<TextView>(R.id.tv_tag)

        // With a fixed seat, the tag and picked marker are hidden and the method returns early, so
        // selection state is never drawn for that case.
        seat?.apply {
            holder.setVisible(R.id.tv_tag, false)
            holder.setVisible(R.id.ly_picked, false)
            return
        }

        holder.setVisible(R.id.ly_picked, pickedUserIDs.contains(item.user_id))
        tv.isSelected = pickedUserIDs.contains(item.user_id)
    }
}
