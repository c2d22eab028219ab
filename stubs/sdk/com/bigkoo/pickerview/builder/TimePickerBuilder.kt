// Stand-in for Android-PickerView (com.bigkoo.pickerview): the options of a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

@Suppress("UNUSED_PARAMETER")
class TimePickerBuilder(context: Context?, internal val selectListener: OnTimeSelectListener) {
    internal val context: Context = requireNotNull(context) { "TimePickerBuilder needs a context" }
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var decorView: ViewGroup? = null
    internal var bgColor: Int? = null
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var changeListener: OnTimeSelectChangeListener? = null
    internal var date: Calendar? = null
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var textColorCenter: Int? = null
    internal var labels = Array(6) { "" }

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setDecorView(decorView: ViewGroup?) = apply { this.decorView = decorView }
    /**
     * isDialog, setOutSideCancelable, setOutSideColor, setTitleSize, setTextColorOut and
     * isCenterLabel ignore their arguments here, while Android-PickerView applies them to its
     * picker.
     */
    fun isDialog(isDialog: Boolean) = this
    fun setOutSideCancelable(cancelable: Boolean) = this
    fun setBgColor(color: Int) = apply { bgColor = color }
    fun setLayoutRes(res: Int, listener: CustomListener) = apply { layoutRes = res; customListener = listener }
    fun setOutSideColor(color: Int) = this
    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { changeListener = listener }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { this.startDate = startDate; this.endDate = endDate }
    fun setTitleSize(size: Int) = this
    fun setTextColorOut(color: Int) = this
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }
    fun isCenterLabel(isCenterLabel: Boolean) = this
    fun build() = TimePickerView(this)
}
