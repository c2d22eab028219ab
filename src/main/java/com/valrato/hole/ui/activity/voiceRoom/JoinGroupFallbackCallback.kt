package com.valrato.hole.ui.activity.voiceRoom

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.qcloud.tuicore.util.ToastUtil

/**
 * Joins the room's group when creating it failed because it already exists.
 */
internal class JoinGroupFallbackCallback(private val joinGroupSucceed: () -> Unit) : V2TIMCallback {
    override fun onSuccess() {
        joinGroupSucceed.invoke()
    }

    override fun onError(code: Int, msg: String) {
        VoiceRoomCreateActivity.dismissLoading()
        ToastUtil.toastLongMessage("加入群聊失败：code=$code msg=$msg")
    }
}
