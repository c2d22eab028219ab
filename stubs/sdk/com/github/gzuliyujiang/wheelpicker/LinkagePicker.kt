// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): a linked two- or three-wheel picker dialog.
package com.github.gzuliyujiang.wheelpicker

import android.app.Activity
import android.view.View
import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider
import com.github.gzuliyujiang.wheelpicker.contract.OnLinkagePickedListener

open class LinkagePicker(activity: Activity) : ModalDialog(activity) {
    private val first = wheel()
    private val second = wheel()
    private val third = wheel()
    private var provider: LinkageProvider? = null
    private var listener: OnLinkagePickedListener? = null
    private var defaults = arrayOfNulls<Any>(3)

    init {
        first.setOnValueChangedListener { _, _, _ -> linkSecond(0) }
        second.setOnValueChangedListener { _, _, _ -> linkThird(0) }
    }

    fun setData(provider: LinkageProvider) {
        this.provider = provider
        first.visibility = if (provider.firstLevelVisible()) View.VISIBLE else View.GONE
        third.visibility = if (provider.thirdLevelVisible()) View.VISIBLE else View.GONE
        fill(first, provider.provideFirstData(), 0)
        linkSecond(0)
        applyDefaults()
    }

    fun setDefaultValue(first: Any?, second: Any?, third: Any?) {
        defaults = arrayOf(first, second, third)
        applyDefaults()
    }

    fun setOnLinkagePickedListener(listener: OnLinkagePickedListener) {
        this.listener = listener
    }

    private fun applyDefaults() {
        val p = provider ?: return
        val (a, b, c) = defaults
        if (a != null) { first.value = p.findFirstIndex(a).coerceIn(0, first.maxValue); linkSecond(0) }
        if (b != null) { second.value = p.findSecondIndex(first.value, b).coerceIn(0, second.maxValue); linkThird(0) }
        if (c != null) third.value = p.findThirdIndex(first.value, second.value, c).coerceIn(0, third.maxValue)
    }

    private fun linkSecond(index: Int) {
        fill(second, provider?.linkageSecondData(first.value) ?: emptyList<Any>(), index)
        linkThird(0)
    }

    private fun linkThird(index: Int) {
        val p = provider ?: return
        if (p.thirdLevelVisible()) fill(third, p.linkageThirdData(first.value, second.value), index)
    }

    override fun onOk() {
        val p = provider ?: return
        val a = p.provideFirstData().getOrNull(first.value)
        val b = p.linkageSecondData(first.value).getOrNull(second.value)
        val c = if (p.thirdLevelVisible()) p.linkageThirdData(first.value, second.value).getOrNull(third.value) else null
        listener?.onLinkagePicked(a, b, c)
    }
}
