/*
 * Wraps wallet, coin, payment, identity-check, withdrawal, ad-reward and user-update endpoints of
 * HttpRequestClient.api, one public method per endpoint. Each method builds its call inside a
 * lambda and hands it to the request extension together with the MutableLiveData field tied to
 * that endpoint, two boolean flags and sometimes an apiName. Bodies come either from the caller's
 * map or from basePostBody. The no-argument balance, list and config methods sign their own body,
 * while the map-taking methods send the caller's map as given. Headers come from baseHeaderMap
 * unless updateUserInfo is handed its own.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.BaseListEntity
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.entity.vip.CoinDetailsListEntity
import com.valrato.hole.entity.vip.CoinRechargeConfigsEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.entity.vip.WalletEntity
import com.valrato.hole.entity.vip.WalletWithdrawRspEntity
import com.valrato.hole.entity.vip.YunZhangHuSignRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.request
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * 描述	      我的钱包
 */
class WalletViewModel : BaseViewModel() {

    /**
     * Each field is the target passed to request by exactly one method below, so its type matches
     * that endpoint's payload; mCheckUserIdVerify's payload is a plain String.
     */
    val mMyWallet = MutableLiveData<ApiResponse<WalletEntity>>()
    val mMyWalletList = MutableLiveData<ApiResponse<BaseListEntity<WalletEntity.DealFlow>>>()
    val mMyCoinDetailsList = MutableLiveData<ApiResponse<BaseListEntity<CoinDetailsListEntity>>>()
    val mCoinRechargeConfigs = MutableLiveData<ApiResponse<CoinRechargeConfigsEntity>>()
    val mWXPurchaseContent = MutableLiveData<ApiResponse<WXPurchaseContentEntity>>()
    val mCheckUserIdVerify = MutableLiveData<ApiResponse<String>>()
    val mWalletWithdrawRspEntity = MutableLiveData<ApiResponse<WalletWithdrawRspEntity>>()
    val mYunZhangHuSignRspEntity = MutableLiveData<ApiResponse<YunZhangHuSignRspEntity>>()
    val mUpdateUser = MutableLiveData<ApiResponse<UpdateUserInfoResult>>()
    val mHasVideoAdRspEntity = MutableLiveData<ApiResponse<HasVideoAdRspEntity>>()
    val mVideoADRewardInfoEntity = MutableLiveData<ApiResponse<VideoADRewardInfoEntity>>()

    /**
     * 转化视频观看奖励
     */
    fun conversionVideoADReward(mBody: HashMap<String, Any>) {

        // The caller's map is serialized unchanged, with no basePostBody fields added and no
        // sign() call.
        request({ HttpRequestClient.api.conversionVideoADReward(baseHeaderMap(), mBody.toRequestBody()) }, mVideoADRewardInfoEntity, true, false)
    }

    /**
     * 检测是否有视频广告
     */
    fun hasVideoAd(mBody: HashMap<String, Any>) {

        // Same shape as conversionVideoADReward, but both flags are false.
        request({ HttpRequestClient.api.hasVideoAd(baseHeaderMap(), mBody.toRequestBody()) }, mHasVideoAdRspEntity, false, false)
    }

    /**
     * 我的钱包余额信息
     */
    fun myWallet() {

        request(
            {
                // The body is built inside the lambda, so each run of the lambda starts from a
                // fresh basePostBody and signs it again.
                val mPostBody = basePostBody()
                mPostBody.sign()
                HttpRequestClient.api.myWallet(baseHeaderMap(), mPostBody.toRequestBody())
            },
            mMyWallet,
            false,
            apiName = "mywallet"
        )
    }

    /**
     * 钱包交易流水（账单）
     */
    fun myWalletList(page: Int) {

        request(
            {
                val mPostBody = basePostBody()
                // The page number is put into the map before sign() runs, so sign() sees it along
                // with the base fields; for page 2 the body carries start_page = 2.
                mPostBody["start_page"] = page
                mPostBody.sign()
                HttpRequestClient.api.myWalletList(baseHeaderMap(), mPostBody.toRequestBody())
            },
            mMyWalletList,
            true,
            true,
            apiName = "walletflows"
        )
    }

    /**
     * 金币交易流水
     */
    fun myCoinDetailsList(page: Int) {

        request(
            {
                val mPostBody = basePostBody()
                // Mirrors myWalletList, differing only in endpoint, target field and apiName.
                mPostBody["start_page"] = page
                mPostBody.sign()
                HttpRequestClient.api.myCoinDetailsList(baseHeaderMap(), mPostBody.toRequestBody())
            },
            mMyCoinDetailsList,
            true,
            true,
            apiName = "coinflows"
        )
    }

    /**
     * 充值金币规则列表
     */
    fun getCoinRechargeConfigs() {

        request(
            {
                val mPostBody = basePostBody()
                // No extra fields are added, so only the signed base body is sent.
                mPostBody.sign()
                HttpRequestClient.api.coinRechargeConfigs(baseHeaderMap(), mPostBody.toRequestBody())
            },
            mCoinRechargeConfigs,
            true,
            true,
            apiName = "coingoods"
        )
    }

    /**
     * 获取微信支付内容
     */
    fun getWXPurchaseContent(mBody: HashMap<String, Any>) {

        // Unlike the other methods that pass an apiName, this one sends the caller's map unsigned.
        request(
            { HttpRequestClient.api.getWXPurchaseContent(baseHeaderMap(), mBody.toRequestBody()) },
            mWXPurchaseContent,
            true,
            true,
            apiName = "wxgoodprepay"
        )
    }

    /**
     * 实名认证
     */
    fun checkUserIdVerify(mBody: HashMap<String, Any>) {

        request(
            { HttpRequestClient.api.checkUserIdVerify(baseHeaderMap(), mBody.toRequestBody()) },
            mCheckUserIdVerify,
            true,
            true
        )
    }

    /**
     * 钱包提现
     */
    fun walletWithdraw() {

        // Sends basePostBody without calling sign(), unlike myWallet and the list methods.
        request(
            { HttpRequestClient.api.walletWithdraw(baseHeaderMap(), basePostBody().toRequestBody()) },
            mWalletWithdrawRspEntity,
            true,
            true
        )
    }

    /**
     * 云账户签约
     */
    fun yunZhangHuSign() {

        // Same body handling as walletWithdraw: base fields only, unsigned.
        request(
            { HttpRequestClient.api.yunZhangHuSign(baseHeaderMap(), basePostBody().toRequestBody()) },
            mYunZhangHuSignRspEntity,
            true,
            true
        )
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(mBody: HashMap<String, Any>, mHeader: HashMap<String, String>? = null) {

        // A null map and an empty map both fall back to baseHeaderMap(); passing hashMapOf()
        // yields the base headers, while a map with even one entry is sent unchanged as the only
        // headers.
        val mHeaderMap = if (mHeader == null || mHeader.isEmpty()) baseHeaderMap() else mHeader

        // The header map is chosen once, before request is called, whereas the other methods call
        // baseHeaderMap() inside their lambda.
        request({ HttpRequestClient.api.updateUserInfo(mHeaderMap, mBody.toRequestBody()) }, mUpdateUser, true, true)
    }
}
