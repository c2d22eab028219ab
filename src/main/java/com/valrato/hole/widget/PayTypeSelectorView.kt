/*
 * Two check boxes and their surrounding rows choose one of two pay types, stored in payType as 0
 * for the wechat_pay box and 1 for the alipay box. Changes to either box and taps on either row
 * all go through changePayType. That method sets both boxes so that exactly one is checked. It
 * detaches the listeners while it does so, which prevents its own isChecked writes from
 * re-entering onCheckedChanged.
 */
package com.valrato.hole.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import com.valrato.hole.R
import com.valrato.hole.extend.setOnclickNoRepeat
import com.noober.background.view.BLLinearLayout

class PayTypeSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BLLinearLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    /**
     * Starts at 0; init checks neither box, so the boxes show the layout's state until the first
     * change.
     */
    var payType: Int = 0
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_type_selector_view, this)
        findViewById<CheckBox>(R.id.wechat_pay_cb).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.alipay_cb).setOnCheckedChangeListener(this)
        // A tap on a row selects the same type as checking that row's box.
        setOnclickNoRepeat(findViewById<BLLinearLayout>(R.id.wechat_pay_layout), findViewById<BLLinearLayout>(R.id.alipay_layout)) {
            if (it.id == findViewById<BLLinearLayout>(R.id.wechat_pay_layout).id) {
                changePayType(0)
            } else if (it.id == findViewById<BLLinearLayout>(R.id.alipay_layout).id) {
                changePayType(1)
            }
        }
    }

    /**
     * Any change on a box selects that box's type. Unchecking the selected box checks it again.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Setting the box back to true fires this listener again with isChecked true, which calls
        // changePayType with the current type, and that call returns at once.
        if (!isChecked && buttonView != null && buttonView.id == (if (payType == 1) R.id.alipay_cb else R.id.wechat_pay_cb)) {
            buttonView.isChecked = true
            return
        }
        // Any other id, including a null buttonView, falls back to type 0.
        when (buttonView?.id) {
            findViewById<CheckBox>(R.id.wechat_pay_cb).id -> {
                changePayType(0)
            }
            findViewById<CheckBox>(R.id.alipay_cb).id -> {
                changePayType(1)
            }
            else -> changePayType(0)
        }
    }

    private fun changePayType(type: Int) {
        // Returning here when nothing changed also ends the re-entry caused by restoring an
        // unchecked box.
        if (payType == type) return
        payType = type
        // Without this step, the isChecked writes below would call onCheckedChanged again in the
        // middle of the update.
        findViewById<CheckBox>(R.id.wechat_pay_cb).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.alipay_cb).setOnCheckedChangeListener(null)
        when (payType) {
            1 -> {
                findViewById<CheckBox>(R.id.wechat_pay_cb).isChecked = false
                findViewById<CheckBox>(R.id.alipay_cb).isChecked = true
            }
            else -> {
                findViewById<CheckBox>(R.id.wechat_pay_cb).isChecked = true
                findViewById<CheckBox>(R.id.alipay_cb).isChecked = false
            }

        }
        findViewById<CheckBox>(R.id.wechat_pay_cb).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.alipay_cb).setOnCheckedChangeListener(this)

    }


}
