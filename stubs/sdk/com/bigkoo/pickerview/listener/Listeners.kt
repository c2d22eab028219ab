// Stand-in for Android-PickerView (com.bigkoo.pickerview): the time picker's listeners.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

fun interface OnTimeSelectChangeListener {
    fun onTimeSelectChanged(date: Date)
}

fun interface CustomListener {
    fun customLayout(v: View)
}
