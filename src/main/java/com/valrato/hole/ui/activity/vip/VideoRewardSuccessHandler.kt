package com.valrato.hole.ui.activity.vip

import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.ui.dialog.AdRewardDialog

/**
 * Shows the reward just granted; the dialog's "again" button runs the video ad once more.
 */
internal class VideoRewardSuccessHandler(private val activity: CoinRechargeActivity) :
    (VideoADRewardInfoEntity?) -> Unit {
    override fun invoke(info: VideoADRewardInfoEntity?) {
        info ?: return
        AdRewardDialog(info) { activity.clickVideoAd() }.show(activity.supportFragmentManager, "")
    }
}
