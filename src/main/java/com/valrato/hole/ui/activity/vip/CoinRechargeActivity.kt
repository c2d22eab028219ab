/*
 * Shows the coin recharge screen: a three-column grid of coin packages, a rewarded-video tile and
 * a pay button. Whenever the screen resumes, it asks WalletViewModel for the packages and the
 * video-ad info. LiveData observers pass each response to small handler classes through
 * parseResult. Tapping a package stores it as the selection. The recharge button turns that
 * selection into a signed order request, and PurchaseContentHandler then starts Alipay or WeChat
 * Pay from the reply.
 */
package com.valrato.hole.ui.activity.vip

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.vip.CoinRechargeConfigsEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.checkAppInstalled
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.WalletViewModel
import com.valrato.hole.widget.PayTypeSelectorView
import com.valrato.hole.widget.alittfview.AliTtfButton
import com.noober.background.view.BLTextView
import com.wuyr.activitymessenger.putExtras

class CoinRechargeActivity : BaseVMActivity<WalletViewModel>() {
    /**
     * The grid and the item click listener share this one lazily created instance, so selection
     * flags set on its data are what the grid draws.
     */
    val adapter: CoinGoodsAdapter by lazy { CoinGoodsAdapter() }

    /**
     * Left null until a video-ad response arrives; before that, clickVideoAd does nothing.
     */
    var adVideoInfo: HasVideoAdRspEntity? = null

    /**
     * Set only by showSelectedCoinGoods; while null, the recharge button only shows a
     * choose-a-package toast.
     */
    private var selectedCoinGoods: CoinRechargeConfigsEntity.CoinGood? = null

    override fun layoutId(): Int = R.layout.activity_coin_recharge

    override fun showTitle(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = GridLayoutManager(this@CoinRechargeActivity, 3)
            adapter = this@CoinRechargeActivity.adapter
        }

        findViewById<FrameLayout>(R.id.fy_ad_video).clickNoRepeat {
            clickVideoAd()
        }
    }

    // VIP users get the reward directly, others have to watch the rewarded video first
    fun clickVideoAd() {
        adVideoInfo?.let {
            if ((UserInfoManger.instance.userInfo?.vip_kind ?: 0) > 0) {
                getAdReward(it.reward_type)

                // The counter is lowered only on this VIP path; at 0 or below the badge is hidden,
                // otherwise it shows the new count.
                it.left_video_ad_time--
                if (it.left_video_ad_time <= 0) {
                    findViewById<BLTextView>(R.id.tv_video_ad_count).invisible()
                } else {
                    findViewById<BLTextView>(R.id.tv_video_ad_count).text = it.left_video_ad_time.toString()
                    findViewById<BLTextView>(R.id.tv_video_ad_count).visible()
                }
            } else {
                // The reward is claimed only from the callback passed to loadRewardAd, and nothing
                // happens if AppSDK.mainActivity is null.
                AppSDK.mainActivity?.loadRewardAd(it.ad_code_id, it.reward_type) {
                    getAdReward(it.reward_type)
                }
            }
        }
    }

    /**
     * Reloading the packages only; the payment result handlers call this after a successful
     * payment.
     */
    override fun initData() {
        mViewModel.getCoinRechargeConfigs()
    }

    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so packages and remaining video counts are refreshed
        // when returning from payment or ad screens.
        mViewModel.getCoinRechargeConfigs()
        val map = basePostBody()
        map.put("source", "recharge")
        mViewModel.hasVideoAd(map)
    }


    override fun onViewClick() {
        setOnclickNoRepeat(
            findViewById<ImageView>(R.id.title_back_btn),
            findViewById<BLTextView>(R.id.coin_detials_btn),
            findViewById<AliTtfButton>(R.id.recharge_btn)
        ) {
            when (it.id) {
                // Closes the screen through the lifecycle manager rather than calling finish here.
                R.id.title_back_btn -> MyActivityLifecycleManger.instance.finishCurrentActivity()
                R.id.coin_detials_btn -> {
                    startActivity(Intent(this, CoinDetailsListActivity::class.java).putExtras())
                }
                R.id.recharge_btn -> {
                    selectedCoinGoods?.run {
                        // Pay type 1 means Alipay; any other value is treated as WeChat, both here
                        // and in PurchaseContentHandler.
                        val isAlipay = findViewById<PayTypeSelectorView>(R.id.pay_type_view).payType == 1
                        if (isAlipay) {
                            if (!checkAppInstalled("com.eg.android.AlipayGphone")) {
                                toast("请先安装支付宝")
                            }
                        } else {
                            if (!checkAppInstalled("com.tencent.mm")) {
                                toast("请先安装微信")
                            }
                        }

                        // The request carries the package id; pay_method is added only for Alipay,
                        // so a request without it means WeChat. sign() is called after every field
                        // is added.
                        val map = basePostBody()
                        map.put("coin_good_id", id)
                        if (isAlipay) map.put("pay_method", "alipay")
                        map.sign()
                        mViewModel.getWXPurchaseContent(map)
                    } ?: kotlin.run {
                        toast(R.string.please_choose_a_wine_package)
                    }
                }
            }
        }

        // Single selection: the tapped index is marked selected and every other item is cleared.
        // For example, tapping position 2 of 4 leaves only item 2 true.
        adapter.setOnItemClickListener() { _, _, position ->
            adapter.data.forEachIndexed() { index, coinGood ->
                (coinGood as CoinRechargeConfigsEntity.CoinGood).selected = index == position
            }

            showSelectedCoinGoods(adapter.data[position] as CoinRechargeConfigsEntity.CoinGood)

            // A full redraw is used because the previously selected item may be anywhere in the
            // list.
            adapter.notifyDataSetChanged()
        }
    }

    //去获取视频广告奖励
    fun getAdReward(rewardType: String) {
        val map = basePostBody()
        map.put("reward_type", rewardType)
        mViewModel.conversionVideoADReward(map)
    }


    override fun registerVMObserve() {
        // Each observer hands the response to parseResult with a success handler and, except for
        // the video-ad query, an error handler that toasts.
        mViewModel.mVideoADRewardInfoEntity.observe(this) { response ->
            response.parseResult(
                VideoRewardSuccessHandler(this),
                ToastMessage(this),
            )
        }

        // No error handler is given, so a failed video-ad query shows nothing to the user.
        mViewModel.mHasVideoAdRspEntity.observe(this) { response ->
            response.parseResult(
                HasVideoAdSuccessHandler(this),
            )
        }

        mViewModel.mCoinRechargeConfigs.observe(this) { response ->
            response.parseResult(
                CoinConfigsSuccessHandler(this),
                ToastErrorWithRetry(this),
            )
        }

        mViewModel.mWXPurchaseContent.observe(this) { response ->
            response.parseResult(
                PurchaseContentHandler(this),
                ToastPlainError(this),
            )
        }

    }

    internal fun showSelectedCoinGoods(coinGoods: CoinRechargeConfigsEntity.CoinGood) {
        selectedCoinGoods = coinGoods
        // The button label is filled from the top_up_now string using the package's sell_price.
        findViewById<AliTtfButton>(R.id.recharge_btn).text = getString(R.string.top_up_now, coinGoods.sell_price)
    }
}
