/*
 * Shows msg as a toast for any nonzero code and does nothing on success.
 */
package com.valrato.hole.ui.activity.bar

import com.tencent.qcloud.tuicore.util.ToastUtil
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function2

/**
 *开启语音1v1
 *  p0 code
 *  p1 说明
 * */
internal class BarChatActivityStartVoiceChatWithoutInviteLambda : Lambda<Unit>(2), Function2<Int, String, Unit> {
  override fun invoke(code: Int, msg: String) {
    if (code!= 0) ToastUtil.toastShortMessage(msg)
  }
}
