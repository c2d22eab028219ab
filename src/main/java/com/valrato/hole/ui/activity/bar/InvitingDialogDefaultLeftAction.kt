/*
 * Can be passed wherever a () -> Unit is expected. Each call returns at once with no side effect.
 */
package com.valrato.hole.ui.activity.bar

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

internal class InvitingDialogDefaultLeftAction : Lambda<Unit>(0), Function0<Unit> {
  /**
   * Dialog callback that does nothing.
   */
  override fun invoke() {

  }
}
