/*
 * Handles the result of greeting the current bottle's owner. It shows the server's error message
 * if there is one; otherwise it confirms, moves to the next bottle unless the dialog is single,
 * and sends the greeting GIF to that user.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.MyApplication
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.extend.toast

class SayHiResultHandler(
    private val dialog: BottleContentDialog
) : (RandomGiftEntity?) -> Unit {

    override fun invoke(data: RandomGiftEntity?) {
        // A null result does nothing.
        data?.also {
            if (!it.error_message.isNullOrEmpty()) {
                dialog.toast(it.error_message)
                return
            }

            dialog.currentBottle?.run {
                dialog.toast("已打招呼")
                if (!dialog.isSingle) {
                    dialog.nextBottle()
                }
                MyApplication.app.sayHi(it.biao_qing_bao_gif, listOf(im_user_id))
            }
        }
    }
}
