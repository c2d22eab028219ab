/*
 * Stores the fetched VIP info on the activity even when it is null. Only a non-null result
 * rebuilds the UI and then shows any pending toastMessage.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.entity.vip.AppVipV3Info
import com.valrato.hole.extend.toast

internal class VipPurchaseInfoCallback(
    private val activity: VipPurchaseActivity
) : (AppVipV3Info?) -> Unit {
    override fun invoke(it: AppVipV3Info?) {
        activity.vipProductInfo = it
        it?.let {
            activity.setupUI()
            // The early return skips only the toast; setupUI has already run.
            if (activity.toastMessage.isNullOrEmpty()) {
                return
            }
            // 弹窗提示文案
            activity.toast(activity.toastMessage)
        }
    }
}
