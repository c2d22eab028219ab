/*
 * Creates and returns a fresh BarRiskAdapter each time it is invoked, taking no arguments.
 */
package com.valrato.hole.ui.activity.bar

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

internal class BarChatActivityRiskAdapterFactory : Lambda<BarRiskAdapter>(0), Function0<BarRiskAdapter> {
  override fun invoke(): BarRiskAdapter {
    return BarRiskAdapter()
  }
}
