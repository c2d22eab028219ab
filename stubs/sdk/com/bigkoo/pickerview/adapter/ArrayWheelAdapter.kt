// Stand-in for Android-PickerView (com.bigkoo.pickerview): a WheelAdapter over a list.
package com.bigkoo.pickerview.adapter

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount() = items.size
    override fun getItem(index: Int): T = items[index]
    override fun indexOf(o: Any?) = items.indexOf(o)
}
