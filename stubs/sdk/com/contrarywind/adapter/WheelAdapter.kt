// Stand-in for Android-PickerView (com.contrarywind): the items of a WheelView.
package com.contrarywind.adapter

interface WheelAdapter<T> {
    fun getItemsCount(): Int
    fun getItem(index: Int): T
    fun indexOf(o: Any?): Int
}
