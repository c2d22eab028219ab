/*
 * Shows either the details of an existing bar house or a form to register a new one. The mode
 * depends on whether the intent carries a BarHouseEntity under "param_model_key". In register mode
 * the confirm button checks the name and link fields and sends them to registerUserBarHouse. The
 * observer on mUserBarHouse shows a toast for any error. Tapping the shown name opens an input
 * dialog filled with the current name, and the dialog rejects blank input.
 */
package com.valrato.hole.ui.barhouse

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.bar.BarHouseEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.MaterialDialog
import com.valrato.hole.viewmodel.BarHouseViewModel
import com.noober.background.view.BLButton

class BarHouseInfoEditAct : BaseVMActivity<BarHouseViewModel>() {

    private val barHouseId: String? by lazy { intent.getStringExtra("bar_house_id_key") }

    private val barHouseInfo: BarHouseEntity? by lazy {
        // The as? cast turns a missing extra or one of another type into null, which puts the
        // screen in register mode.
        intent.getSerializableExtra("param_model_key") as? BarHouseEntity
    }

    override fun title(): String = getString(R.string.mine_bar_house_create)

    override fun initView(savedInstanceState: Bundle?) {
        // Exactly one of the two layouts is visible: ly_registered when an entity was passed,
        // ly_register otherwise.
        barHouseInfo?.let {
            findViewById<LinearLayout>(R.id.ly_register).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_registered).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bar_house_name).text = it.name
            findViewById<TextView>(R.id.tv_bar_house_link).text = it.link
        } ?: run {
            findViewById<LinearLayout>(R.id.ly_register).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_registered).visibility = View.GONE
        }
    }

    override fun onViewClick() {
        findViewById<TextView>(R.id.tv_bar_house_name).clickNoRepeat {
            MaterialDialog.Builder(this)
                .title(getString(R.string.mine_bar_house_name_modify))
                .input(getString(R.string.mine_bar_house_name_hint), barHouseInfo?.name, false)
                .positiveText("OK")
                .negativeText(getString(R.string.my_button_cancel))
                .onNegative { materialDialog, _ -> materialDialog.dismiss() }
                .onPositive { materialDialog, _ ->
                    materialDialog.inputEditText?.text?.let {
                        // Trimming makes a name of only spaces count as empty. Returning here
                        // skips the dismiss below, and a null text skips the check.
                        if (it.trim().isEmpty()) {
                            toast(R.string.mine_bar_house_name_is_empty)
                            return@onPositive
                        }
                    }
                    materialDialog.dismiss()
                }
                .show()
        }

        findViewById<BLButton>(R.id.confirm_btn).clickNoRepeat {
            // The checks run in order and stop at the first failure. For name "Bar" and link "ab",
            // the link fails the length check (2 < 4). The length check does not trim, so "  ab"
            // passes.
            if (findViewById<EditText>(R.id.et_input_name).text.isNullOrBlank()) {
                toast(R.string.mine_bar_house_name_is_empty)
                return@clickNoRepeat
            }
            if (findViewById<EditText>(R.id.et_input_link).text.isNullOrBlank()) {
                toast(R.string.mine_bar_house_link_is_empty)
                return@clickNoRepeat
            }
            if (findViewById<EditText>(R.id.et_input_link).text.toString().length < 4) {
                toast(R.string.mine_bar_house_link_is_short)
                return@clickNoRepeat
            }
            // The body carries the untrimmed text of both fields plus a "sign" entry.
            mViewModel.registerUserBarHouse(basePostBody().apply {
                put("name", findViewById<EditText>(R.id.et_input_name).text.toString())
                put("link", findViewById<EditText>(R.id.et_input_link).text.toString())
                put("sign", networkSignature())
            })
        }
    }

    /**
     * Nothing is loaded here because everything the screen shows comes from the intent.
     */
    override fun initData() {

    }

    override fun registerVMObserve() {
        // Only the error branch does anything: it shows the message as a toast.
        mViewModel.mUserBarHouse.observe(this) { result ->
            parseResult(
                result,
                { },
                { errorMsg, _ -> toast(errorMsg) }
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.act_bar_house_edit
    }
}
