/*
 * Shows a centered, cancelable dialog filled from a BarMatchVipInfo: a list of user heads, the
 * title and subtitle texts, and the yearly VIP tag and tips. Two buttons send the user on to coin
 * recharge or to VIP purchase. Each button first dismisses the dialog, then starts its screen only
 * if the fragment still has an activity, passing vipSource along as an extra. All wiring happens
 * in initView, which relies on the dialog's view already existing.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.vip.BarMatchVipInfo
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.ui.activity.vip.CoinRechargeActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.noober.background.view.BLButton
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.wuyr.activitymessenger.putExtras

/**
 * vipSource goes to both target screens under "vip_source", while vipItemName is passed only to
 * VipPurchaseActivity under "vip_item_name".
 */
class MatchBarVipDialog(private val matchVipInfo: BarMatchVipInfo, private val vipSource: String, private val vipItemName: String) :
    BaseDialogFragment() {

    /**
     * Built on first access in initView, so the adapter exists before the list is handed to it.
     */
    private val adapter: InnerAdapter by lazy { InnerAdapter() }

    override fun layoutId(): Int {
        return R.layout.dialog_match_bar_vip
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rv_users).adapter = adapter
        // The RecyclerView gets its adapter before the data is set, so user_heads are bound as
        // soon as the list is laid out.
        adapter.setList(matchVipInfo.user_heads)

        view!!.findViewById<TextView>(R.id.tv_title).text = matchVipInfo.no_coin_title
        view!!.findViewById<TextView>(R.id.tv_subtitle).text = matchVipInfo.no_coin_des

        view!!.findViewById<BLTextView>(R.id.tv_year_tag).text = matchVipInfo.year_vip_tag
        view!!.findViewById<TextView>(R.id.tv_year_vip_desc).text = matchVipInfo.year_vip_tips

        view!!.findViewById<ImageView>(R.id.close_btn).clickNoRepeat() {
            dismiss()
        }

        view!!.findViewById<BLButton>(R.id.btn_buy_coins).clickNoRepeat() {
            dismiss()
            // The dismiss above runs either way, but if the fragment is detached no screen is
            // started.
            activity?.let {
                it.startActivity(Intent(it, CoinRechargeActivity::class.java).putExtras("vip_source" to vipSource))
            }
        }

        view!!.findViewById<BLButton>(R.id.btn_buy_year).clickNoRepeat() {
            dismiss()
            activity?.let {
                // Same pattern as the coin button, with the item name added so the purchase screen
                // gets both extras.
                it.startActivity(Intent(it, VipPurchaseActivity::class.java).putExtras("vip_source" to vipSource,"vip_item_name" to vipItemName))
            }
        }
    }

    override fun getWidth(): Int {
        // Width is 80% of the screen, truncated, so a 1080 px wide screen gives an 864 px dialog.
        return (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun initData() {
    }
}
