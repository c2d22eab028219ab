/*
 * Lists every intimacy stage of a call in one text block at the bottom of the screen, pairing each
 * stage with its description. The call is passed in the arguments the same way as in the detail
 * dialog. initView builds the whole message before setting it on the view once.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.bar.BarCallEntity

class SweetGuideDialog() : BaseDialogFragment() {
    // The framework recreates a fragment through its no-argument constructor, so the call is kept in its arguments.
    constructor(call: BarCallEntity) : this() {
        arguments = bundleOf("call" to call)
    }
    private val call by lazy { requireArguments().getSerializable("call") as BarCallEntity }

    override fun layoutId(): Int {
        return R.layout.dialog_sweet_guide
    }

    override fun initData() {

    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        var message: String = ""
        for (i in 0..call.intimacy_value_stages.size - 1) {

            // Each stage is paired with the next one as min. The last stage gets 0, which sends it
            // to the large format showing only its own value.
            var max: Int = call.intimacy_value_stages[i].toInt()
            var min = if (i < call.intimacy_value_stages.size - 1) {
                call.intimacy_value_stages[i + 1].toInt()
            } else {
                0
            }


            // A following stage whose value parses to 0 also takes the else branch, the same as
            // the last stage. Otherwise the number shown is max - (min - 1), which is this stage
            // minus the next one plus one.
            if (min != 0) {
                // No separator is added between entries here, so any line breaks would have to
                // come from the string resources themselves.
                message += getString(
                    R.string.two_user_intimacy_value,
                    max - (min - 1),
                    call.intimacy_des_stages[i]
                )

            } else {
                message += getString(
                    R.string.two_user_intimacy_value_large,
                    max,
                    call.intimacy_des_stages[i]
                )
            }


        }

        requireView().findViewById<TextView>(R.id.sweet_level_tips_tv).text = message

    }

    override fun isCancelable(): Boolean {
        return true
    }
}
