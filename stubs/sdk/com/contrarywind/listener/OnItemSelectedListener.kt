// Stand-in for Android-PickerView (com.contrarywind): told the index a WheelView settled on.
package com.contrarywind.listener

fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
