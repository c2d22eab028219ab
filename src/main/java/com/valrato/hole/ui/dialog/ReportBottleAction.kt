/*
 * Asks the user to confirm reporting the current bottle. On the yes button it sends a signed
 * report request with the bottle id through the view model.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.sign

class ReportBottleAction(private val bottleDialog: BottleContentDialog) : () -> Unit {
    override fun invoke() {
        val reportDialog = CommonUseDialog.newInstance(
            content = bottleDialog.getString(R.string.whether_to_report_the_bottle),
            leftText = bottleDialog.getString(R.string.my_button_no),
            rightText = bottleDialog.getString(R.string.my_button_yes)
        ).setCustomCallback(object : (Int, Any?) -> Unit {

            override fun invoke(p1: Int, p2: Any?) {
                // 1 is the right yes button, and the no button does nothing. currentBottle is read
                // at tap time, so it must still be set then.
                if (p1 == 1) {
                    val viewModel = bottleDialog.mViewModel
                    val body = basePostBody()
                    body["bottle_id"] = bottleDialog.currentBottle!!.bottle_id
                    body.sign()
                    viewModel.reportBottle(body)
                }
            }
        })
        reportDialog.show(bottleDialog.parentFragmentManager, "")
    }
}
