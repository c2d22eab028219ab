package com.valrato.hole.ui.activity.vip

import android.widget.FrameLayout
import com.valrato.hole.R
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView

/**
 * Keeps the ad info for clickVideoAd. The ad entry shows only when has_video_ad is 1, and the
 * count badge only while views are left today.
 */
internal class HasVideoAdSuccessHandler(private val activity: CoinRechargeActivity) :
    (HasVideoAdRspEntity?) -> Unit {
    override fun invoke(info: HasVideoAdRspEntity?) {
        activity.adVideoInfo = info
        val adEntry = activity.findViewById<FrameLayout>(R.id.fy_ad_video)
        if (info == null || info.has_video_ad != 1) {
            adEntry.gone()
            return
        }
        adEntry.visible()
        val count = activity.findViewById<BLTextView>(R.id.tv_video_ad_count)
        if (info.left_video_ad_time <= 0) {
            count.invisible()
        } else {
            count.text = info.left_video_ad_time.toString()
            count.visible()
        }
    }
}
