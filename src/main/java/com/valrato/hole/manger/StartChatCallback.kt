/*
 * Turns a fetched conversation into a Bundle of chat parameters and opens the group or one-to-one
 * chat screen registered with TUICore; on failure it only shows a toast through the manager's
 * context.
 */
package com.valrato.hole.manger

import android.os.Bundle
import com.valrato.hole.extend.toast
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore

class StartChatCallback(private val isGroup: Boolean,
                        private val chatId: String?,
                        private val checkActivity: Boolean,
                        private val actListId: String?,
                        private val bottleReplyId: Int,
                        private val manger :PonyIMManger)
    : V2TIMValueCallback<V2TIMConversation> {
    override fun onSuccess(t: V2TIMConversation) {
        val bundle = Bundle()
        // chatType is 2 for a group chat and 1 for a one-to-one chat.
        bundle.putInt("chatType", if (isGroup) 2 else 1)
        bundle.putString("chatId", chatId)

        bundle.putString("chatName", t.showName) //会话名称

        // Draft text and draft time are added together, and only when a draft exists.
        t.draftText?.let {
            bundle.putString("draftText", it)
            bundle.putLong("draftTime", t.draftTimestamp)
        }

        bundle.putBoolean("isTopChat", t.isPinned)

        if (isGroup) {
            bundle.putString("faceUrl", t.faceUrl)
            bundle.putString("groupType", t.groupType)

            // The activity-check settings are passed only for group chats, while the bottle reply
            // id is always passed.
            bundle.putBoolean("checkActivity", checkActivity)
            bundle.putString("actListId", actListId)
        }
        //传递漂流瓶回复id
        bundle.putInt("bottle_reply_id", bottleReplyId)
        if (isGroup) {
            TUICore.startActivity("MyGroupChatActivity", bundle)
        } else {
            TUICore.startActivity("MyC2CChatActivity", bundle)
        }
    }

    override fun onError(code: Int, errMsg: String?) {
        // Nothing is shown when the manager has no context.
        manger.context?.toast("聊天信息获取失败:" + errMsg + ",无法进入聊天")
    }
}
