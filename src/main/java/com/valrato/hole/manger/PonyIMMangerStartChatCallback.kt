/*
 * After the conversation is fetched, this packs its details and the constructor arguments into a
 * Bundle and opens a chat screen through TUICore by activity name. Group chats add face,
 * group-type and activity fields and open MyGroupChatActivity. One-to-one chats open
 * MyC2CChatActivity. On failure it shows the SDK's error message as a toast through the manager's
 * context.
 */
package com.valrato.hole.manger

import android.os.Bundle
import com.valrato.hole.extend.toast
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore

class PonyIMMangerStartChatCallback(
    private val isGroup:Boolean,
    private val chatId:String,
    private val checkActivity:Boolean,
    private val actListId:String,
    private val bottleReplyId: Int,
    private val manager: PonyIMManger) : V2TIMValueCallback<V2TIMConversation> {
    override fun onSuccess(conversationInfo: V2TIMConversation) {
        val bundle = Bundle()
        // 2: group chat, 1: one-to-one chat
        bundle.putInt("chatType",if (isGroup) 2 else 1)
        bundle.putString("chatId", chatId)
        bundle.putString("chatName", conversationInfo.showName)
        // Draft text and draft time are put in together, and only when a draft exists, so the
        // receiving screen must handle both keys being absent.
        if (conversationInfo.draftText != null) {
            bundle.putString("draftText", conversationInfo.draftText)
            bundle.putLong("draftTime", conversationInfo.draftTimestamp)
        }
        bundle.putBoolean("isTopChat", conversationInfo.isPinned)

        if(isGroup){
            bundle.putString("faceUrl", conversationInfo.faceUrl);
            bundle.putString("groupType", conversationInfo.groupType);

            bundle.putBoolean("checkActivity",checkActivity);
            bundle.putString("actListId",actListId);
        }
        // Added for both chat types, whatever value was passed in.
        bundle.putInt("bottle_reply_id" , bottleReplyId)


        if(isGroup){
            TUICore.startActivity("MyGroupChatActivity",bundle)
        }else{
            TUICore.startActivity("MyC2CChatActivity", bundle);
        }


    }

    override fun onError(code: Int, errMsg: String) {
        // If the manager's context is null, no toast is shown and the failure is silent.
        manager.context?.toast("聊天信息获取失败:${errMsg},无法进入聊天")
    }

}
