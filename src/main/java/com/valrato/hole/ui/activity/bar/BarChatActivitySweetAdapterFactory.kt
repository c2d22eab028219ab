/*
 * Creates and returns a new BarSweetRecordAdapter on every invocation, with no arguments or shared
 * state.
 */
package com.valrato.hole.ui.activity.bar

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

internal class BarChatActivitySweetAdapterFactory : Lambda<BarSweetRecordAdapter>(0), Function0<BarSweetRecordAdapter> {
  override fun invoke(): BarSweetRecordAdapter {
    return BarSweetRecordAdapter()
  }
}
