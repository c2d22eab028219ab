/*
 * Handles the reply to a greeting request from the user list: a non-empty error message is
 * toasted; otherwise the activity's actionItem user, if any, gets a confirmation toast and is sent
 * the returned gif.
 */
package com.valrato.hole.ui.activity.userCollect

import com.valrato.hole.MyApplication
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.extend.toast

internal class SayHiCallback constructor(private val activity: DiscoverUserListActivity) :
    (RandomGiftEntity?) -> Unit {
    override fun invoke(it: RandomGiftEntity?) {
        // A null reply is ignored with no toast.
        if (it != null) {
            if (it.error_message != null && it.error_message!!.isNotEmpty()) {
                activity.toast(it.error_message)
            } else {
                val userEntity = activity.actionItem
                if (userEntity != null) {
                    activity.toast("已打招呼")

                    // The gif goes only to the single actionItem user's IM id, tagged with the
                    // "user_list" source.
                    MyApplication.app.sayHi(it.biao_qing_bao_gif, listOf(userEntity.im_user_id), "user_list")
                }
            }
        }
    }
}
