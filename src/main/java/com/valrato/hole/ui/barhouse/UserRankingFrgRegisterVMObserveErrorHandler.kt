/*
 * Handles a failed ranking request for UserRankingFrg by showing the error message as a toast and
 * hiding the first, second and third rank layouts; errorCode is ignored.
 */
package com.valrato.hole.ui.barhouse

import android.view.View
import android.widget.RelativeLayout
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.luck.picture.lib.widget.SquareRelativeLayout

/**
 * 用户排行页面 注册网络请求回调监听
 */
class UserRankingFrgRegisterVMObserveErrorHandler(
    private val frg: UserRankingFrg
) : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, errorCode: Int) {
        frg.toast(errorMsg)
        frg.requireView().findViewById<SquareRelativeLayout>(R.id.ly_rank_one)
            .visibility = View.GONE
        frg.requireView().findViewById<RelativeLayout>(R.id.ly_rank_two)
            .visibility = View.GONE
        frg.requireView().findViewById<RelativeLayout>(R.id.ly_rank_three)
            .visibility = View.GONE
    }
}
