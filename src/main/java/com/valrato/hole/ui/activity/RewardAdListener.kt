/*
 * Listens to a rewarded-video ad for the activity. A video error shows a toast, logs a user
 * action, sets the activity's isVideoError flag and hides loading. A later reward callback clears
 * that flag instead of rewarding; otherwise it calls getAdReward only when the reward is reported
 * valid. The remaining events do nothing.
 */
package com.valrato.hole.ui.activity

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.valrato.hole.extend.toast
import com.valrato.hole.utils.AppSDK

class RewardAdListener(
    private val ad: TTRewardVideoAd,
    private val act: Activity,
    private val activity: MainActivity,
    private val getAdReward: () -> Unit
) : TTRewardVideoAd.RewardAdInteractionListener {
    override fun onAdShow() {
        if (ad.mediationManager != null) {
            if (ad.mediationManager.showEcpm != null) {
                val ecpm = ad.mediationManager.showEcpm.ecpm
                val sdkName = ad.mediationManager.showEcpm.sdkName
                val slotId = ad.mediationManager.showEcpm.slotId
            }
        }
    }

    override fun onAdVideoBarClick() {

    }

    override fun onAdClose() {

    }

    override fun onVideoComplete() {

    }

    override fun onVideoError() {
        act.toast("广告视频加载失败，请稍后再试~")
        AppSDK.userActionUpload("video_ad_failed", "广告视频加载失败")
        // Set before loading is dismissed, so the reward callback that may follow is skipped
        // rather than granting a reward.
        activity.isVideoError = true
        activity.dismissLoading()
    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMsg: String?
    ) {

    }

    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        // A reward arriving after a video error is ignored once
        if (activity.isVideoError) {
            activity.isVideoError = false
            return
        }
        // An invalid reward grants nothing and only shows a toast.
        if (isRewardValid) {
            getAdReward()
        } else {
            act.toast("未看完视频，无法获得奖励😭")
        }
    }

    override fun onSkippedVideo() {

    }
}
