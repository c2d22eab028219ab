/*
 * Sends each string of a random topic as its own text message, in list order. A null entity or an
 * empty list sends nothing, and so does a missing chat fragment or view.
 */
package com.valrato.hole.ui.activity.chat

import com.valrato.hole.entity.RandomTopicEntity
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder

class RandomTopicObserver(private val activity: MyC2CChatActivity) :
    (RandomTopicEntity?) -> Unit {
    override fun invoke(randomTopicEntity: RandomTopicEntity?) {

        if (randomTopicEntity == null) return

        if (randomTopicEntity.chat_msgs.isEmpty()) {
            return
        }

        randomTopicEntity.chat_msgs.forEach {
            val mMessageInfo = ChatMessageBuilder.buildTextMessage(it)
            activity.chatFragment?.chatView?.sendMessage(mMessageInfo, false)
        }
    }
}
