/*
 * Sends each entry of a random-topic response as its own text message, in list order.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.entity.RandomTopicEntity
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder

class RandomTopicHandler(private val activity: MyC2CChatActivity) : (RandomTopicEntity?) -> Unit {
    override fun invoke(entity: RandomTopicEntity?) {
        entity ?: return
        if (entity.chat_msgs.isEmpty()) return
        for (str in entity.chat_msgs) {
            val message = ChatMessageBuilder.buildTextMessage(str)
            // If chatFragment or its chatView is null, the message is skipped without error.
            activity.chatFragment?.chatView?.sendMessage(message, false)
        }
    }
}
