/*
 * Error callback that toasts the message unless the captured response's code equals the need-VIP
 * error code. The errCode argument is not used.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.extend.toast
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function2

internal class GameCmdErrorToaster(
  private val result: ApiResponse<Any>,
  private val activity: BarChatActivity
) : Lambda<Unit>(2), Function2<String, Int, Unit> {

  override fun invoke(it: String, errCode: Int) {
    if (result.code!=ErrorCode.NEED_VIP.key) activity.toast(it)
  }
}
