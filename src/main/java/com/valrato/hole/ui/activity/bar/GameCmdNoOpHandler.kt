/*
 * Accepts any value, including null, and ignores it.
 */
package com.valrato.hole.ui.activity.bar

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

internal class GameCmdNoOpHandler : Lambda<Unit>(1), Function1<Any?, Unit> {
  override fun invoke(it: Any?) {

  }
}
