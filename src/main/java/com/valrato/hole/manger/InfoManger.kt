package com.valrato.hole.manger

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valrato.hole.MyApplication

object InfoManger {

    /**
     * Sends the IM signal as the in-app broadcast whose action is topic, with its json data under
     * ChatMsgConstant.CHAT_MSG_DATA_KEY.
     */
    fun broadcastInfo(topic: String, data: String? = null) {
        val intent = Intent(topic).putExtra(ChatMsgConstant.CHAT_MSG_DATA_KEY, data)
        LocalBroadcastManager.getInstance(MyApplication.app).sendBroadcast(intent)
    }
}
