/*
 * Shows a bottom-aligned coin recharge dialog with a three-column grid of coin packages, a pay
 * type selector, a buy button and a rewarded video ad entry. WalletViewModel carries all server
 * data: initData wires observers to its LiveData and fetches configs, while onResume refetches
 * configs and asks whether a video ad is available. Tapping buy posts the selected package to get
 * order content, whose observer hands it to PayService for Alipay (payType 1) or WeChat Pay (any
 * other value). A claimed ad reward comes back through its own observer, which refreshes the
 * configs.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.vip.CoinRechargeConfigsEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.checkAppInstalled
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.vip.CoinGoodsAdapter
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.PayService
import com.valrato.hole.viewmodel.WalletViewModel
import com.valrato.hole.widget.PayTypeSelectorView
import com.valrato.hole.widget.alittfview.AliTtfButton
import com.noober.background.view.BLTextView
import com.tencent.mm.opensdk.modelpay.PayReq

class CoinRechargeDialog : BaseDialogFragment() {

    private val adapter: CoinGoodsAdapter by lazy { CoinGoodsAdapter() }
    /**
     * Set by showSelectedCoinGoods and null until the first configs load; the buy button checks it
     * before requesting an order.
     */
    private var selectCoinGoods: CoinRechargeConfigsEntity.CoinGood? = null
    private val mViewModel = WalletViewModel()
    /**
     * Latest ad availability reply. clickVideoAd does nothing while it is null, and the VIP path
     * lowers its left_video_ad_time in place so the badge updates without a refetch.
     */
    var adVideoInfo: HasVideoAdRspEntity? = null

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isCancelable(): Boolean = true

    override fun layoutId(): Int = R.layout.dialog_coin_recharge

    override fun initView() {
        val rv: RecyclerView = requireView().findViewById(R.id.rv)
        rv.layoutManager = GridLayoutManager(requireContext(), 3)
        rv.adapter = adapter
        onViewClick()

        val flVideoAd: FrameLayout = requireView().findViewById(R.id.fy_ad_video)
        flVideoAd.clickNoRepeat {
            clickVideoAd()
        }
    }

    override fun onResume() {
        super.onResume()
        // 尝试更新金币信息
        mViewModel.getCoinRechargeConfigs()
        // Tags the ad availability query with source recharge on top of the common body fields.
        val map = basePostBody()
        map["source"] = "recharge"
        mViewModel.hasVideoAd(map)
    }

    override fun initData() {
        // A successful reward claim refetches configs so the new coin state shows; a failure shows
        // the server message.
        mViewModel.mVideoADRewardInfoEntity.observe(this) { it ->
            it.parseResult({
                mViewModel.getCoinRechargeConfigs()
            }, { msg, _ ->
                toast(msg)
            })
        }
        mViewModel.mCoinRechargeConfigs.observe(this) {
            // The success branch assumes a non-null body; the error toast appends a try-again hint
            // to the server message.
            it.parseResult({ rspEntity ->
                loadData(rspEntity!!)
            }, { errorMsg, _ ->
                toast(errorMsg + getString(R.string.please_come_back_and_try_again))
            }
            )
        }
        mViewModel.mWXPurchaseContent.observe(this) {
            it.parseResult({ rspEntity ->
                if (rspEntity.isNull()) {
                    toast(R.string.abnormal_data_unable_to_pay)
                    return@parseResult
                }
                // The pay type is read again when the reply arrives, so changing the selector
                // after tapping buy changes which SDK is used.
                if (requireView().findViewById<PayTypeSelectorView>(R.id.pay_type_view).payType == 1) {
                    PayService.instance.startAliPay(rspEntity!!.trade_no, rspEntity.order_info!!,
                        requireActivity(), this) { success, msg ->
                        if (success) {
                            // On success initData runs again, which ends in a fresh config fetch.
                            initData()
                        } else {
                            toast(msg)
                        }
                    }
                } else {
                    // Fills the WeChat PayReq from the order reply's fields; only the app id is
                    // fixed in code.
                    PayService.instance.startWXPay(rspEntity!!.trade_no, PayReq().apply {
                        appId = "WX_APP_ID_PLACEHOLDER"
                        partnerId = rspEntity.partnerId
                        prepayId = rspEntity.prepayId
                        packageValue = rspEntity.`package`
                        nonceStr = rspEntity.nonceStr
                        timeStamp = rspEntity.timeStamp
                        sign = rspEntity.sign
                    }, this) { success, msg ->
                        if (success) {
                            initData()
                        } else {
                            toast(msg)
                        }
                    }
                }
            }, { errorMsg, _ ->
                toast(errorMsg)
            }
            )
        }
        mViewModel.mHasVideoAdRspEntity.observe(this) {
            it.parseResult({ rspEntity ->
                adVideoInfo = rspEntity

                val userInfo = UserInfoManger.instance.userInfo
                // VIP users (vip_kind above zero, with a missing user counted as 0) get the
                // free-times text. Both templates take the left count, then the max count, for
                // example 3 and 5.
                var adVideoTimeText = if ((userInfo?.vip_kind ?: 0) > 0)
                    getString(R.string.daily_free_ad_times) else getString(R.string.daily_ad_times)
                adVideoTimeText = String.format(adVideoTimeText, rspEntity!!.left_video_ad_time, rspEntity.max_video_ad_time)
                requireView().findViewById<TextView>(R.id.tv_video_ad_title).text = adVideoTimeText

                // A count of zero or less hides the badge; otherwise the badge shows the remaining
                // count.
                if (rspEntity.left_video_ad_time <= 0) {
                    requireView().findViewById<BLTextView>(R.id.tv_video_ad_count).invisible()
                } else {
                    requireView().findViewById<BLTextView>(R.id.tv_video_ad_count).text =
                        rspEntity.left_video_ad_time.toString()
                    requireView().findViewById<BLTextView>(R.id.tv_video_ad_count).visible()
                }
            })
        }
        mViewModel.getCoinRechargeConfigs()
    }

    private fun loadData(rspEntity: CoinRechargeConfigsEntity) {
        adapter.setNewInstance(rspEntity.coin_goods.toMutableList())
        // Selects the first package by default, so coin_goods must hold at least one entry.
        showSelectedCoinGoods(rspEntity.coin_goods[0])
    }

    private fun showSelectedCoinGoods(goods: CoinRechargeConfigsEntity.CoinGood) {
        selectCoinGoods = goods
        // The label shows the package's sell price through the top_up_now format string.
        requireView().findViewById<AliTtfButton>(R.id.recharge_btn).text =
            getString(R.string.top_up_now, goods.sell_price)
    }

    private fun onViewClick() {
        requireView().findViewById<AliTtfButton>(R.id.recharge_btn).clickNoRepeat {
            if (selectCoinGoods == null) {
                toast(R.string.please_choose_a_wine_package)
                return@clickNoRepeat
            }
            // A missing payment app only produces a toast; the order request below still follows.
            if (requireView().findViewById<PayTypeSelectorView>(R.id.pay_type_view).payType == 1) {
                if (!requireContext().checkAppInstalled("com.eg.android.AlipayGphone")) {
                    toast("请先安装支付宝")
                }
            } else {
                if (!requireContext().checkAppInstalled("com.tencent.mm")) {
                    toast("请先安装微信")
                }
            }
            mViewModel.getWXPurchaseContent(basePostBody().apply {
                put("coin_good_id", selectCoinGoods!!.id)
                // pay_method is added only for Alipay, so WeChat orders omit it; sign() is called
                // after all fields are put.
                if (requireView().findViewById<PayTypeSelectorView>(R.id.pay_type_view).payType == 1) {
                    put("pay_method", "alipay")
                }
                sign()
            })
        }

        // Single selection: every item's flag is set from a comparison with the tapped position,
        // then the whole list redraws.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, fontsBean ->
                fontsBean.selected = position == index
            }
            showSelectedCoinGoods(adapter.data[position])
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing until a video ad reply has arrived.
     */
    fun clickVideoAd() {
        adVideoInfo?.let { rspEntity ->
            val userInfo = UserInfoManger.instance.userInfo
            // VIP users claim the reward without watching an ad, and the local counter drops by
            // one, so 1 becomes 0 and hides the badge. Other users load a reward ad through the
            // main activity and claim only in its callback; if mainActivity is null, no ad loads
            // and nothing is claimed.
            if ((userInfo?.vip_kind ?: 0) > 0) {
                getAdReward(rspEntity.reward_type)

                rspEntity.left_video_ad_time -= 1
                if (rspEntity.left_video_ad_time <= 0) {
                    requireView().findViewById<BLTextView>(R.id.tv_video_ad_count).invisible()
                } else {
                    requireView().findViewById<BLTextView>(R.id.tv_video_ad_count).text =
                        rspEntity.left_video_ad_time.toString()
                    requireView().findViewById<BLTextView>(R.id.tv_video_ad_count).visible()
                }
            } else {
                AppSDK.mainActivity?.loadRewardAd(
                    rspEntity.ad_code_id, rspEntity.reward_type
                ) {
                    getAdReward(rspEntity.reward_type)
                }
            }

        }
    }

    fun getAdReward(rewardType: String) {
        // The reward reply arrives on mVideoADRewardInfoEntity, which initData observes.
        mViewModel.conversionVideoADReward(basePostBody().apply {
            put("reward_type", rewardType)
        })
    }
}
