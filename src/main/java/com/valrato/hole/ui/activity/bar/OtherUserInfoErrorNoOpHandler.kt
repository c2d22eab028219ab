/*
 * Two-argument callback taking a message and a code; it ignores both, so these errors stay silent.
 */
package com.valrato.hole.ui.activity.bar

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function2

internal class OtherUserInfoErrorNoOpHandler : Lambda<Unit>(2), Function2<String, Int, Unit> {
  override fun invoke(msg: String, code: Int) {

  }
}
