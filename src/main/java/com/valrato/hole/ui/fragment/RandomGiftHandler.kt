/*
 * Handles a random gift result, and ignores a null one. A non-empty error_message is toasted;
 * otherwise the gif goes out through sayHi to hole_ plus userId, and the chat opens shortly after.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.MyApplication
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.extend.scheduleOnce
import com.valrato.hole.extend.toast

class RandomGiftHandler(private val owner: PersonalInfoFragment): Function1<RandomGiftEntity?,Unit> {
    override fun invoke(p1: RandomGiftEntity?) {
        p1?.let {
            when( it.error_message.isNullOrEmpty() ){
                false->{
                    // 有错误信息，提示用户
                    owner.toast(it.error_message)
                }
                else->{
                    // 发送随机表情包,稍后开启聊天页面
                    MyApplication.app.sayHi(it.biao_qing_bao_gif, listOf("hole_${owner.userId!!}"))
                    // SayHiFollowUpTask opens the chat after the delay of 250 given to
                    // scheduleOnce; userId must be non-null here or the !! above throws.
                    scheduleOnce(SayHiFollowUpTask(owner), 250)
                }
            }
        }
    }
}
