/*
 * Handles a random-gift response used to greet a user. A non-empty error_message is toasted and
 * stops processing. Otherwise, if the fragment has an actionItem, it toasts a confirmation and
 * sends the gift's biao_qing_bao_gif to that item's im_user_id through MyApplication.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.MyApplication
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.extend.toast

internal class SayHiHandler(private val fragment: BarTabFragment) : (RandomGiftEntity?) -> Unit {
    override fun invoke(giftEntity: RandomGiftEntity?) {
        if (giftEntity != null) {
            if (giftEntity.error_message != null && giftEntity.error_message!!.isNotEmpty()) {
                fragment.toast(giftEntity.error_message)
                return
            }
            val userGrop = fragment.actionItem
            userGrop?.let {
                fragment.toast("已打招呼")
                MyApplication.app.sayHi(
                    giftEntity.biao_qing_bao_gif,
                    listOf(it.im_user_id)
                )
            }
        }
    }
}
