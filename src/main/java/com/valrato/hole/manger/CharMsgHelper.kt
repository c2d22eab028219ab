/*
 * Wraps a business ID and caller data in a custom IM message and sends it to one user.
 */
package com.valrato.hole.manger

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager

class CharMsgHelper {
    companion object {
        fun sendCustomSilentMsg(toUserID: String, businessID: String, info: HashMap<String, Any>) {
            val map = HashMap<String, Any>()
            map["businessID"] = businessID
            // Info is JSON-encoded twice: {a=1} becomes the text "{\"a\":1}" inside the outer
            // object.
            map["text"] = Gson().toJson(info)
            val customMessage =
                V2TIMManager.getMessageManager().createCustomMessage(Gson().toJson(map).toByteArray())
            // A null group ID sends to toUserID alone, and with no callback, failures go
            // unreported.
            V2TIMManager.getMessageManager()
                .sendMessage(
                    customMessage,
                    toUserID,
                    null,
                    1,
                    true,
                    null,
                    null
                )
        }
    }
}
