// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): a one-wheel option picker dialog.
package com.github.gzuliyujiang.wheelpicker

import android.app.Activity
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener

open class OptionPicker(activity: Activity) : ModalDialog(activity) {
    private val picker = wheel()
    private var data: List<*> = emptyList<Any>()
    private var listener: OnOptionPickedListener? = null

    fun setData(data: List<*>) {
        this.data = data
        fill(picker, data, picker.value)
    }

    fun setDefaultPosition(position: Int) {
        fill(picker, data, position)
    }

    fun setOnOptionPickedListener(listener: OnOptionPickedListener) {
        this.listener = listener
    }

    override fun onOk() {
        if (data.isNotEmpty()) listener?.onOptionPicked(picker.value, data[picker.value])
    }
}
