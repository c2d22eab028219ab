/*
 * Shows the user's coupons. initView attaches CouponAdapter to a vertical list, and initData asks
 * UserInfoViewModel for coupons. registerVMObserve passes each mCouponListInfo emission to
 * parseResult with CouponLoadErrorHandler and a toast lambda. Tapping a coupon only shows a hint
 * that coupons apply when buying membership.
 */
package com.valrato.hole.ui.activity.setting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.UserInfoViewModel

class CouponActivity : BaseVMActivity<UserInfoViewModel>() {

    /**
     * Lazy, so initView and onViewClick use the same instance.
     */
    val adapter by lazy { CouponAdapter() }

    override fun layoutId() = R.layout.activity_coupon

    override fun title() = "优惠券"

    override fun initView(savedInstanceState: Bundle?) {
        val rvRecycle = findViewById<RecyclerView>(R.id.rvRecycle)
        rvRecycle.layoutManager = LinearLayoutManager(this)
        rvRecycle.adapter = adapter
    }

    override fun initData() {
        mViewModel.couponList(basePostBody())
    }

    override fun onViewClick() {
        // Fires for taps on root_layout, the child registered in CouponAdapter's init; position is
        // unused.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            toast("购买会员时，可使用优惠券")
        }
    }

    override fun registerVMObserve() {
        mViewModel.mCouponListInfo.observe(this) {
            it.parseResult(
                CouponLoadErrorHandler(this),
                { errMsg, code -> toast(errMsg) },
            )
        }
    }
}
