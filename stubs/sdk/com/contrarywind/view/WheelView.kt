// Stand-in for Android-PickerView (com.contrarywind): a wheel of adapter items, on the platform NumberPicker.
package com.contrarywind.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.NumberPicker
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener

open class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {
    enum class DividerType { FILL, WRAP, CIRCLE }

    private var cyclic = true

    var adapter: WheelAdapter<*> = ArrayWheelAdapter(emptyList<Any>())
        set(value) {
            field = value
            val n = value.getItemsCount()
            displayedValues = null
            minValue = 0
            maxValue = maxOf(0, n - 1)
            displayedValues = if (n == 0) arrayOf("") else Array(n) { value.getItem(it).toString() }
            wrapSelectorWheel = cyclic
        }

    var currentItem: Int
        get() = value
        set(index) { value = index.coerceIn(0, maxValue) }

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        wrapSelectorWheel = cyclic
    }

    fun setTextColorCenter(color: Int) {
        // Below API 29, NumberPicker has no setTextColor, so this stub drops the centre colour
        // there, while Android-PickerView's own wheel applies it on every version.
        if (Build.VERSION.SDK_INT >= 29) setTextColor(color)
    }

    // NumberPicker draws one text colour, its own divider and spacing: these looks are left to it.
    @Suppress("UNUSED_PARAMETER")
    fun setTextColorOut(color: Int) = Unit

    @Suppress("UNUSED_PARAMETER")
    fun setDividerColor(color: Int) = Unit

    @Suppress("UNUSED_PARAMETER")
    fun setDividerType(type: DividerType) = Unit

    @Suppress("UNUSED_PARAMETER")
    fun setLineSpacingMultiplier(multiplier: Float) = Unit

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        setOnValueChangedListener { _, _, index -> listener.onItemSelected(index) }
    }
}
