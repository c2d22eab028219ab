// Stand-in for AndroidAutoSize (me.jessyan.autosize): dp to px.
package me.jessyan.autosize.utils

import android.content.Context

object AutoSizeUtils {
    @JvmStatic
    fun dp2px(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
