/*
 * Handles the result of a random gift greeting. An error message is toasted and ends the handling.
 * Otherwise the user is told the greeting was sent, the dialog advances unless isSingle is set,
 * and the gift is sent to the bottle's im_user_id.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.MyApplication
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.extend.toast
import kotlin.collections.listOf

class RandomGiftObserver(private val bottleDialog: BottleContentDialog) :
    (RandomGiftEntity?) -> Unit {

    override fun invoke(data: RandomGiftEntity?) {
        // A null result is ignored and no toast is shown.
        if (data != null) {
            if (!data.error_message.isNullOrEmpty()) {
                bottleDialog.toast(data.error_message)
                return
            }
            // The bottle is captured before nextBottle() replaces currentBottle, so the greeting
            // goes to the bottle that was just greeted.
            val tmpBottle = bottleDialog.currentBottle ?: return
            bottleDialog.toast("已打招呼")
            if (!bottleDialog.isSingle) {
                bottleDialog.nextBottle()
            }
            MyApplication.app.sayHi(data.biao_qing_bao_gif, listOf(tmpBottle.im_user_id))
        }
    }
}
