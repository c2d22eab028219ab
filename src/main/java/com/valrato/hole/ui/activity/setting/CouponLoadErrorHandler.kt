package com.valrato.hole.ui.activity.setting

import com.valrato.hole.entity.CouponListEntity

/**
 * Result of the coupon list load: the coupons replace the list; a reply without data clears it.
 */
class CouponLoadErrorHandler(private val activity: CouponActivity) : (CouponListEntity?) -> Unit {
    override fun invoke(entity: CouponListEntity?) {
        activity.adapter.setList(entity?.coupons)
    }
}
