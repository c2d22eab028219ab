/*
 * Handles the reply to the gift request. It either shows the returned error or greets the users
 * listed in the dialog's info, then closes the dialog.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.MyApplication
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.extend.toast

// Handles the gift result: shows its error, or sends the greeting to all listed users.
internal class UsersSayHiDialogGiftCallback(private val dialog: UsersSayHiDialog) : (RandomGiftEntity?) -> Unit {
    override fun invoke(entity: RandomGiftEntity?) {
        // A null entity does nothing, so the dialog stays open and isSuccess stays false.
        if (entity != null) {
            val errorMessage = entity.error_message
            // A non-empty error_message counts as a failure even when an entity came back. The
            // dialog stays open so the user can try again.
            if (!errorMessage.isNullOrEmpty()) {
                dialog.toast(errorMessage)
                return
            }
            dialog.toast("已打招呼")
            MyApplication.app.sayHi(
                entity.biao_qing_bao_gif,
                dialog.info.hi_users?.map { it.im_user_id },
                dialog.info.say_hi_queue_type
            )
            dialog.isSuccess = true
            dialog.dismiss()
        }
    }
}
