/*
 * Shows a first-recharge offer of up to four goods and pays for the chosen one through WeChat.
 * Tapping a goods label calls selectIndex, which stores selectedIndex and swaps which labels are
 * shown. The recharge button sends that item's id to FirstRechargeViewModel, and initData observes
 * the reply and hands it to PayService. When payment succeeds the dialog marks the cached user as
 * charged, closes, and calls dismissAction(false). The close button and cancelling call
 * dismissAction(true).
 */
package com.valrato.hole.ui.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.checkAppInstalled
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.utils.PayService
import com.valrato.hole.widget.AlertDialog
import com.noober.background.view.BLImageView
import com.tencent.mm.opensdk.modelpay.PayReq

class FirstRechargeDialog() : BaseDialogFragment() {
    // The framework recreates a fragment through its no-argument constructor, so the info is kept in its arguments;
    // the host's dismissAction cannot be kept, so a recreated dialog has a no-op one.
    constructor(info: FirstRechargeInfo, dismissAction: (isCanceled: Boolean) -> Unit) : this() {
        arguments = bundleOf("info" to info)
        this.dismissAction = dismissAction
    }
    /**
     * Lazy, so the arguments are read on first use. Without "info" in the arguments,
     * requireArguments or the cast throws.
     */
    private val info by lazy { requireArguments().getSerializable("info") as FirstRechargeInfo }
    private var dismissAction: (isCanceled: Boolean) -> Unit = {}

    /**
     * The recharge click fills mWXPurchaseContent, and initData observes it.
     */
    val mViewModel: FirstRechargeViewModel = FirstRechargeViewModel()
    private var mLoadingDialog: AlertDialog? = null
    /**
     * Index into first_charge_goods of the chosen item. selectIndex sets it, and the recharge
     * click reads it to pick the goods id.
     */
    var selectedIndex = 0
    /**
     * Slot i in this list and in pickedTextViews both stand for goods item i. updateUI fills both
     * lists.
     */
    private var textViews = listOf<TextView>()
    private var pickedTextViews = listOf<TextView>()

    override fun layoutId(): Int {
        return R.layout.dialog_first_recharge
    }

    override fun initView() {

        requireView().findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            dismiss()
            // dismiss() does not trigger onCancel, so this listener reports the cancel itself.
            dismissAction.invoke(true)
        }

        requireView().findViewById<ImageView>(R.id.iv_recharge).clickNoRepeat {
            // A null context counts as WeChat not being installed, so no request is sent.
            if (!(context?.checkAppInstalled("com.tencent.mm") ?: false)) {
                toast("请先安装微信")
                return@clickNoRepeat
            }

            info?.first_charge_goods?.let {
                mViewModel.getWXPurchaseContent(
                    basePostBody().apply {
                        put("vip_source", "first_charge")
                        // With selectedIndex 2, this sends the id of the third goods item.
                        put("coin_good_id", it[this@FirstRechargeDialog.selectedIndex].id)
                        sign()
                    }
                )
            }
        }

        // Runs after the listeners are set because it needs the inflated view from requireView.
        updateUI()
    }

    override fun initData() {
        // observe(this) ties delivery to the fragment's lifecycle, so replies stop after it is
        // destroyed.
        mViewModel.mWXPurchaseContent.observe(this) { response ->
            response.parseResult({
                if (it.isNull()) {
                    toast(R.string.abnormal_data_unable_to_pay)
                } else {
                    // The loading dialog stays up until PayService calls back, whether or not
                    // payment succeeded.
                    showLoading(true)
                    PayService.instance.startWXPay(
                        tradeNo = it!!.trade_no,
                        payReq = PayReq().apply {
                            appId = "YOUR_WECHAT_APP_ID"
                            partnerId = it.partnerId
                            prepayId = it.prepayId
                            packageValue = it.`package`
                            nonceStr = it.nonceStr
                            timeStamp = it.timeStamp
                            sign = it.sign
                        },
                        owner = this
                    ) { isSuccess, msg ->
                        dismissLoading()
                        if (isSuccess) {
                            // Updates the cached user so that code reading is_charged_coin
                            // afterwards sees a charged user. Then the dialog reports a non-cancel
                            // close.
                            UserInfoManger.instance.userInfo?.is_charged_coin = 1
                            dismiss()
                            dismissAction(false)
                        } else {
                            toast(msg)
                        }
                    }
                }
            }, { errorMsg, _ ->
                toast(errorMsg)
            })
        }
    }

    /**
     * Builds a loading dialog only when none exists, so repeated calls while one is showing do
     * nothing. With cancelRequest true, cancelling it calls cancelAllRequest on the view model.
     */
    fun showLoading(cancelable: Boolean, cancelRequest: Boolean = true) {
        if (mLoadingDialog == null) {
            context?.run {
                mLoadingDialog =
                    AlertDialog.Builder(this, R.style.dialogTransparent)
                        .setContentView(R.layout.dialog_fragment_loading)
                        .fullWidth()
                        .setCancelable(cancelable)
                        .setOnCancelListener {
                            if (cancelRequest) {
                                mViewModel.cancelAllRequest()
                            }
                        }
                        .show()
            }
        }
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
        // Clearing the field lets the next showLoading build a fresh dialog.
        mLoadingDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any loading dialog still showing when the fragment goes away.
        dismissLoading()
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back press or an outside touch reports a cancel, just like the close button does.
        dismissAction.invoke(true)
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * First hides every label and wires the click handlers. It then sets the title, applies the
     * server's preselected index, and writes the goods names into the slots.
     */
    private fun updateUI() {
        info?.let {
            textViews = listOf(
                requireView().findViewById(R.id.item_0),
                requireView().findViewById(R.id.item_1),
                requireView().findViewById(R.id.item_2),
                requireView().findViewById(R.id.item_3)
            )

            pickedTextViews = listOf(
                requireView().findViewById(R.id.picked_item_0),
                requireView().findViewById(R.id.picked_item_1),
                requireView().findViewById(R.id.picked_item_2),
                requireView().findViewById(R.id.picked_item_3)
            )


            textViews.forEach { view ->
                view.gone()
                view.isFocusable = false
                // The index is taken now, so each click handler selects its own slot.
                val index = textViews.indexOf(view)
                view.clickNoRepeat {
                    selectIndex(index)
                }
            }

            pickedTextViews.forEach { view ->
                view.gone()
                view.isClickable = false
                view.isFocusable = false
            }

            requireView().findViewById<TextView>(R.id.tv_title).text = it.title


            // selectIndex only toggles visibility and loads the image, so it can run before the
            // names are written.
            selectIndex(it.selected)

            it.first_charge_goods.forEach { obj ->
                val index = it.first_charge_goods.indexOf(obj)
                // Goods past the fourth have no label slot and are left out.
                if (index < textViews.size) {
                    textViews[index].text = obj.good_name
                    pickedTextViews[index].text = obj.good_name
                }
            }
        }
    }

    /**
     * Example with three goods and index 1: item_0 and item_2 are shown, item_1 and item_3 are
     * hidden, and only picked_item_1 is shown. index must lie within first_charge_goods, because
     * it is used to load that item's image.
     */
    private fun selectIndex(index: Int) {
        selectedIndex = index
        info?.apply {
            textViews.forEach { view ->
                val _index = textViews.indexOf(view)
                if (_index != selectedIndex && _index < this.first_charge_goods.size) {
                    view.visible()
                } else {
                    view.gone()
                }
            }

            pickedTextViews.forEach { view ->
                val _index = pickedTextViews.indexOf(view)
                if (_index == selectedIndex && _index < this.first_charge_goods.size) {
                    view.visible()
                } else {
                    view.gone()
                }
            }

            Glide.with(this@FirstRechargeDialog)
                .load(this.first_charge_goods[index].good_img)
                .into(requireView().findViewById<BLImageView>(R.id.iv_reward))
        }
    }
}
