/*
 * Extends the TUIKit conversation list adapter with an edit mode, its own row layout that carries
 * a VIP badge, avatar-tap forwarding and a highlight for pinned rows. View types -99, 2, 3, 4 and
 * 101 are built by the base adapter; every other type uses conversation_list_item_layout in a
 * ChatListCommonHolder linked to this adapter. Avatar taps go from the holder to whatever callback
 * setAvatarClickCallback last stored. userVipInfos is a public mutable map kept here for other
 * code to fill and read.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.UserChatListDetailsEntity
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationListAdapter

class ChatListAdapter : ConversationListAdapter() {

    /**
     * Assigning a value shows or hides the multi-select checkboxes and rebinds every row.
     */
    var isEditing = false
        set(value) {
            field = value
            setShowMultiSelectCheckBox(isEditing)
            notifyDataSetChanged()
        }

    private var onAvatarClick: ((Int, String) -> Unit)? = null
    val userVipInfos = mutableMapOf<String, UserChatListDetailsEntity.UserVipInfos>()

    fun setAvatarClickCallback(block: (Int, String) -> Unit) {
        this.onAvatarClick = block
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            -99, 2, 3, 4, 101 -> {
                return super.onCreateViewHolder(parent, viewType)
            }
            else -> {
                // 使用自己的layout，加入vip标记
                val view = LayoutInflater.from(TUIConversationService.getAppContext())
                    .inflate(R.layout.conversation_list_item_layout, parent, false)
                val viewHolder = ChatListCommonHolder(view)
                viewHolder.setAdapter(this)
                viewHolder.setForwardMode(false)
                // The lambda reads onAvatarClick when a tap happens, so a callback set after the
                // holder was created still receives taps. Taps are ignored while no callback is
                // set.
                viewHolder.setAvatarClickCallback { position, conversationId ->
                    onAvatarClick?.invoke(position, conversationId)
                }
                return viewHolder
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Both branches set the background because holders are recycled; without the reset, a
        // reused row would keep the pinned color. Pinned rows are highlighted except in forward
        // mode.
        if (getItem(position)?.isTop == true && !isForwardFragment()) {
            holder.itemView.setBackgroundColor(Color.parseColor("#1E1D35"))
        } else {
            holder.itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
    }
}
