/*
 * Stores each non-null update in the activity's sweetShow and passes its data list to
 * sweetAdapter. Null updates change nothing.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.entity.bar.BarSweetShowEntity
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

internal class SweetShowObserver(private val activity: BarChatActivity) : Lambda<Unit>(1), Function1<BarSweetShowEntity?, Unit> {
  override fun invoke(it: BarSweetShowEntity?) {
    with(activity) {
      if (it!=null) {
        sweetShow=it
        // The !! cannot fail here because sweetShow was set to a non-null value on the line above.
        sweetAdapter.setList(sweetShow!!.data)

      }
    }
  }
}
