/*
 * After a welfare claim succeeds, shows a success toast and calls initData to reload the
 * activity's data.
 */
package com.valrato.hole.ui.activity.vip

import com.valrato.hole.entity.WelfareGetRspEntity
import com.valrato.hole.extend.toast

internal class VipPurchaseClaimSuccessCallback(
    private val activity: VipPurchaseActivity
) : (WelfareGetRspEntity?) -> Unit {
    override fun invoke(rsp: WelfareGetRspEntity?) {
        activity.toast("领取成功")
        activity.initData()
    }
}
