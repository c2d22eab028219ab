/*
 * Bottom-anchored, cancelable sheet that shows a grid of price options and a WeChat ID field, and
 * hands both back through completion. initView wires it all up: the grid adapter tracks the
 * selection, the ID hint falls back to a stock string when wxTips is blank, the question icon
 * opens an explanation dialog that records a per-version flag when closed, and the put-bottle
 * button checks the ID before calling back.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.GridView
import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.getVersionName
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.widget.GridPriceSelectViewAdapter
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 瓶价选择
 */
class PricePickerDialog(
    private val items: List<String>,
    private val wxTips: String,
    private val completion: (wx: String, price: Int) -> Unit
) : BaseDialogFragment() {

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isCancelable(): Boolean = true

    override fun layoutId(): Int = R.layout.dialog_price_picker

    override fun initView() {
        // The adapter is kept in a local so the put-bottle click can read its currentSelectIndex
        // later.
        val adapter = GridPriceSelectViewAdapter(items, requireContext())
        view!!.findViewById<GridView>(R.id.price_picker_grid_select_view).adapter = adapter
        view!!.findViewById<BLEditText>(R.id.price_picker_wx_et).apply {
            hint = if (wxTips.isNotBlank()) {
                wxTips
            } else {
                getString(R.string.only_for_content_moderators_to_contact_you)
            }
        }

        view!!.findViewById<ImageView>(R.id.price_picker_question_iv).onClick {
            CommonUseDialog.newInstance(
                content = getString(R.string.the_bottle_will_be_reviewed_manually_and_more),
                oneBtn = true
            ).apply {
                // The flag is written only when the explanation dialog is dismissed, and its key
                // includes the version name, so each new app version starts with the flag unset.
                this.setDismissCallback {
                    putSpValue(
                        "SaveSpKey",
                        "send_bottle_tips_showed_${getVersionName()}",
                        true
                    )
                }
            }.show(parentFragmentManager, "")
        }
        view!!.findViewById<BLTextView>(R.id.price_picker_put_bottle_tv).onClick {
            val wx = view!!.findViewById<BLEditText>(R.id.price_picker_wx_et).text
            // Empty or whitespace-only input only shows a toast; the dialog stays open and
            // completion is not called.
            if (wx.isNullOrBlank()) {
                toast(R.string.please_enter_wechat_id)
            } else {
                // The second argument is the grid's selected index, not a parsed price, and this
                // dialog does not dismiss itself after calling back.
                completion.invoke(wx.toString(), adapter.currentSelectIndex)
            }
        }
    }

    override fun initData() {
    }
}
