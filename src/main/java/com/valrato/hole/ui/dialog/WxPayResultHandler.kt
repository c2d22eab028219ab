/*
 * Hides the loading indicator shown by WxPayHandler, then on success opens a chat with the current
 * bottle's IM user, otherwise shows the error as a toast.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.toast
import com.valrato.hole.manger.PonyIMManger

class WxPayResultHandler(private val host: BottleContentDialog) : (Boolean, String?) -> Unit {

    override fun invoke(success: Boolean, error: String?) {
        host.dismissLoading()
        if (success) {
            PonyIMManger.instance.startChat(host.currentBottle!!.im_user_id, false)
        } else {
            host.toast(error)
        }
    }
}
