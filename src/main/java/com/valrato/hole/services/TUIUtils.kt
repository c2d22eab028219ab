package com.valrato.hole.services

import com.tencent.qcloud.tuicore.TUILogin
import com.valrato.hole.manger.PonyIMManger
import org.json.JSONException
import org.json.JSONObject

object TUIUtils {

    /**
     * 点击离线推送: ext is the push's json {"entity": {"sender", "chatType"}}. The sender's chat
     * (a group when chatType is 2) opens only while IM is logged in; the callback tells whether it opened.
     */
    @JvmStatic
    fun handleOfflinePush(ext: String?, callback: HandleOfflinePushCallBack? = null) {
        val entity = try {
            JSONObject(ext ?: "").optJSONObject("entity")
        } catch (e: JSONException) {
            null
        }
        val sender = entity?.optString("sender")
        if (sender.isNullOrEmpty() || !TUILogin.isUserLogined()) {
            callback?.onHandleOfflinePush(false)
            return
        }
        PonyIMManger.instance.startChat(sender, entity.optInt("chatType") == 2)
        callback?.onHandleOfflinePush(true)
    }
}
