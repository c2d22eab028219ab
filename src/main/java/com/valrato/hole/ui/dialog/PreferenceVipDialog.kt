/*
 * Shows a non-cancelable, centered offer for a VIP good described by PreferenceVipInfoEntity, paid
 * for through WeChat. Both the action button and the confirm dialog opened from the close icon
 * check that WeChat is installed, then build a signed body and call getWXPurchaseContent. The
 * observer set up in initData receives the order, shows a loading dialog and hands a PayReq to
 * PayService. The payment callback hides the loading dialog, then dismisses this dialog on success
 * or toasts the message. onDestroy closes the loading dialog again.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.vip.ADVipInfoEntity
import com.valrato.hole.entity.vip.PreferenceVipInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.checkAppInstalled
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.utils.PayService
import com.valrato.hole.utils.PayViewModel
import com.valrato.hole.widget.AlertDialog
import com.noober.background.view.BLTextView
import com.tencent.mm.opensdk.modelpay.PayReq

class PreferenceVipDialog(private val info: PreferenceVipInfoEntity,private val adInfo:ADVipInfoEntity?) : BaseDialogFragment() {
  /**
   * Holds at most one loading dialog. showLoading builds it only while this is null, and
   * dismissLoading resets it to null so the next call builds a fresh one.
   */
  private var mLoadingDialog: AlertDialog? = null
  val mViewModel: PayViewModel = PayViewModel()

  override fun layoutId(): Int = R.layout.dialog_preference_vip

  override fun getGravity(): Int {
    return Gravity.CENTER
  }

  override fun isCancelable(): Boolean {
    return false
  }

  override fun initData() {
    // The observer is tied to the fragment's own lifecycle, not the view's. It must be registered
    // before a purchase response is posted.
    mViewModel.mWXPurchaseContent.observe(this as LifecycleOwner) { response ->
      response.parseResult({ data ->
        if (data.isNull()) {
          toast(R.string.abnormal_data_unable_to_pay)
        } else {
          // Because cancelRequest defaults to true, cancelling this loading dialog also calls
          // mViewModel.cancelAllRequest.
          showLoading(cancelable = true)
          // The non-null assertion relies on the isNull branch above. trade_no is passed
          // separately, and the remaining PayReq fields are copied one to one from the order.
          PayService.instance.startWXPay(data!!.trade_no, PayReq().apply {
            appId = "YOUR_WECHAT_APP_ID"
            partnerId = data.partnerId
            prepayId = data.prepayId
            packageValue = data.`package`
            nonceStr = data.nonceStr
            timeStamp = data.timeStamp
            sign = data.sign
          }, this as LifecycleOwner) { success, msg ->
            dismissLoading()
            if (success) {
              //成功
              dismiss()
            } else {
              //失败
              toast(msg)
            }
          }
        }
      }, { errorMsg, _ ->
        toast(errorMsg)
      })
    }
  }

  override fun initView() {
    requireView().findViewById<ImageView>(R.id.iv_close)
      .clickNoRepeat {
        // The close icon does not dismiss directly. It opens a confirm dialog built from
        // alert_title and alert_des, whose first button dismisses this dialog and whose second
        // runs the same purchase steps as btn_action.
        MyDialogs(requireActivity()).show(info.alert_title, info.alert_des, "放弃", {
          this@PreferenceVipDialog.dismiss()
        }, "购买") {
          // The request is sent only if the "com.tencent.mm" package is installed. Otherwise a
          // toast is shown.
          if (context?.checkAppInstalled("com.tencent.mm") == true) {
            //请求统一下单
            val map = basePostBody()
            map["vip_source"] = info.vip_source
            map["vip_good_id"] = info.vip_good_id
            map.sign()
            mViewModel.getWXPurchaseContent(map)
          } else {
            toast("请先安装微信")
          }
        }
      }
    requireView().findViewById<TextView>(R.id.tv_content).text = info.preference_vip_s_tip
    // The top image is loaded only for a non-empty URL, so otherwise the layout's own image stays.
    if (!info.preference_vip_s_top_img.isNullOrEmpty()){
      Glide.with(requireView().findViewById<ImageView>(R.id.iv_top))
        .load(info.preference_vip_s_top_img)
        .into(requireView().findViewById<ImageView>(R.id.iv_top))
    }
    requireView().findViewById<BLTextView>(R.id.btn_action).text = info.preference_vip_s_button_name
    requireView().findViewById<BLTextView>(R.id.btn_action).clickNoRepeat {
      if (context?.checkAppInstalled("com.tencent.mm") == true) {
        //请求统一下单
        val map = basePostBody()
        map["vip_source"] = info.vip_source
        map["vip_good_id"] = info.vip_good_id
        map.sign()
        mViewModel.getWXPurchaseContent(map)
      } else {
        toast("请先安装微信")
      }
    }
  }

  /**
   * Does nothing if a loading dialog already exists or the fragment has no context.
   */
  fun showLoading(cancelable: Boolean, cancelRequest: Boolean = true) {
    if (mLoadingDialog == null) {
      context?.let {
        mLoadingDialog = AlertDialog.Builder(it, R.style.dialogTransparent)
          .setContentView(R.layout.dialog_fragment_loading)
          .fullWidth()
          .setCancelable(cancelable)
          .setOnCancelListener {
            if (cancelRequest) {
              mViewModel.cancelAllRequest()
            }
          }.show()
      }
    }
  }

  fun dismissLoading() {
    // Runs only when a dialog exists, so repeated calls are harmless.
    mLoadingDialog?.run {
      dismiss()
      mLoadingDialog = null
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Closes the loading dialog if the fragment is destroyed before the payment callback arrives.
    dismissLoading()
  }

}
