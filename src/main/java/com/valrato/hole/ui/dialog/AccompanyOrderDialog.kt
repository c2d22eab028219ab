/*
 * Shows a bottom dialog where the user picks a goods option from a grid and a duration from a
 * wheel picker, sees the price, and places an order. initData subscribes to the preorder and order
 * LiveData on mViewModel, then sends either a renew request (positive order_id) or a preorder
 * request for user_profile_id. The preorder reply fills the title, memo and option grid. Tapping a
 * grid cell stores currentOption via updateUI, and both the price display and the order button
 * depend on it. The order reply either opens CoinRechargeDialog or dismisses the dialog and calls
 * orderSucceed.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Paint
import android.view.Gravity
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.dp2px
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.AccompanyGoodsEntity
import com.valrato.hole.viewmodel.AccompanyGoodsOptionEntity
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.valrato.hole.widget.GridPickerViewAdapter
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.noober.background.view.BLTextView

class AccompanyOrderDialog(
    private val user_profile_id: Int,
    private val order_id: Int = 0,
    internal val orderSucceed: () -> Unit
) : BaseDialogFragment() {
    override fun getGravity() = Gravity.BOTTOM

    override fun isCancelable() = true

    override fun layoutId() = R.layout.dialog_accompany_order

    val mViewModel: AccompanyTabViewModel = AccompanyTabViewModel()

    /**
     * Stays null until a grid cell is picked, so the order button and the duration picker's price
     * refresh do nothing before that.
     */
    var currentOption: AccompanyGoodsOptionEntity? = null

    var goods: AccompanyGoodsEntity? = null


    override fun initView() {
        (requireView().findViewById(R.id.iv_close) as ImageView).clickNoRepeat { dismiss() }
        (requireView().findViewById(R.id.tv_order) as BLTextView).clickNoRepeat {
            // Without a selected option no request is sent.
            currentOption?.let {
                val requestMap = basePostBody()
                // Sends the duration in minutes, so a label of 2 hours becomes 120.
                requestMap["duration"] = durationTextToInt(
                    requireView().findViewById<TextView>(R.id.tv_duration).text.toString()
                )
                requestMap["price"] = it.price
                requestMap["sell_id"] = it.sell_id
                mViewModel.accompanyOrder(requestMap)
            }
        }
        // The strike-through flag is OR'd into the existing flags so other paint flags stay set.
        requireView().findViewById<TextView>(R.id.tv_origin_price)!!.paintFlags =
            requireView().findViewById<TextView>(R.id.tv_origin_price)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        (requireView().findViewById(R.id.ly_duration) as LinearLayout).clickNoRepeat {
            val mDatePickerView = OptionPicker(
                requireActivity()
            )
            mDatePickerView.setTitle("选择时长")
            val intervals = listOf(
                "30分钟", "1小时", "90分钟", "2小时",
                "3小时", "4小时", "5小时", "6小时", "7小时", "8小时",
                "9小时", "10小时", "11小时", "12小时"
            )
            mDatePickerView.setData(intervals)
            // Index 0, the first entry, is preselected.
            mDatePickerView.setDefaultPosition(intervals.indexOf("30分钟"))
            mDatePickerView.setOnOptionPickedListener { position, item ->
                (requireView().findViewById(R.id.tv_duration) as TextView).text = item as String
                currentOption?.let {
                    updatePriceUI(it)
                }
            }
            mDatePickerView.show()
        }

    }

    fun updatePriceUI(option: AccompanyGoodsOptionEntity) {
        // prices are per 30 minutes
        val n = durationTextToInt(
            requireView().findViewById<TextView>(R.id.tv_duration).text.toString()
        ) / 30

        // The original-price text set by updateUI is overwritten here with the total for n blocks.
        requireView().findViewById<TextView>(R.id.tv_current_price).text = "${option.price * n}酒币"
        requireView().findViewById<TextView>(R.id.tv_origin_price).text = "${n * option.origin_price}酒币"
        requireView().findViewById<TextView>(R.id.tv_single_price).text = "${option.price}酒币/30分钟"
    }

    // converts a duration label to minutes
    private fun durationTextToInt(duration: String): Int {
        var mDuration = 0
        if (duration.contains("小时")) {
            // Strips the hour suffix and multiplies by 60, so 1 hour becomes 60 minutes.
            mDuration = duration.replace("小时", "").toInt() * 60
        } else if (duration.contains("分钟")) {
            mDuration = duration.replace("分钟", "").toInt()
        }
        // Returns 0 when the label carries neither suffix.
        return mDuration
    }

    override fun initData() {
        mViewModel.mAccompanyPreorderEntity.observe(this) { response ->
            parseResult(response, { entity ->
                entity?.let {
                    requireView().findViewById<TextView>(R.id.tv_title).text = it.goods_title
                    if (it.goods_memo.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_advance).gone()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_advance).visible()
                        requireView().findViewById<TextView>(R.id.tv_advance).text = it.goods_memo
                    }
                    // Only the first goods entry is used. An empty list leaves the grid without an
                    // adapter, so no option can be chosen.
                    if(it.goods.isNotEmpty()) {
                        goods = it.goods.first()
                        goods?.let {
                            val gridPicker = requireView().findViewById<GridView>(R.id.grid_picker)
                            val intervals = it.options.map { it.way }
                            // The height lambda fits three cells per row: 62 dp per row, 10 dp
                            // gaps, plus 10 dp. For 5 options, rowNum = 2, giving 62·2 + 10 + 10 =
                            // 144 dp worth of pixels. The change callback maps the picked label
                            // back to its option by indexOf, so duplicate labels resolve to the
                            // first match.
                            gridPicker.adapter = GridPickerViewAdapter(intervals, requireContext(), gridPicker, false, layoutHeightAction = { adapter ->
                                val rowNum = Math.ceil((adapter.items.size / 3.0)).toInt()
                                gridPicker.dp2px(62) * rowNum + (rowNum - 1) * gridPicker.dp2px(10) + gridPicker.dp2px(
                                    10
                                )
                            }, valueChangeCallback = {
                                val index = intervals.indexOf(it.first())
                                updateUI(goods!!.options[index])
                            })
                        }
                    }
                }
            })
        }
        mViewModel.mAccompanyOrderRspEntity.observe(this) { response ->
            parseResult(response, { entity ->
                entity?.let {
                    // When coins are short, the dialog stays open behind the recharge dialog so
                    // the user can order again afterwards.
                    if (entity.need_more_coin == 1) {
                        CoinRechargeDialog().show(parentFragmentManager, "")
                        toast(R.string.chat_1v1_wine_coins_not_enough)
                    }else{
                        // enough coins
                        dismiss()
                        // The callback runs after dismiss, so a caller reacting to it sees this
                        // dialog already closing.
                        orderSucceed()
                    }
                }
            }, { msg, code ->
                toast(msg)
            })
        }
        // Renew requests send only order_id. Preorder requests send user_profile_id.
        if (order_id > 0) {
            val requestMap = basePostBody()
            requestMap["order_id"] = order_id
            mViewModel.accompanyRenewOrder(requestMap)
        } else {
            // normal order
            val requestMap = basePostBody()
            requestMap["user_profile_id"] = user_profile_id
            mViewModel.accompanyPreorder(requestMap)
        }
    }

    private fun updateUI(it: AccompanyGoodsOptionEntity) {
        currentOption = it
        // A non-positive original price hides the strike-through view. A positive one is shown,
        // and updatePriceUI then overwrites its text with the total.
        if (it.origin_price > 0) {
            requireView().findViewById<TextView>(R.id.tv_origin_price).text = "${it.origin_price}酒币"
            requireView().findViewById<TextView>(R.id.tv_origin_price).visible()
        } else {
            requireView().findViewById<TextView>(R.id.tv_origin_price).gone()
        }

        if (it.promotion_des.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ly_tips).gone()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_tips).visible()
            requireView().findViewById<BLTextView>(R.id.tv_tips).text = it.promotion_des
        }

        // Recomputes all three price fields for the current duration label.
        updatePriceUI(it)
    }


}
