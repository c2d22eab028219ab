/*
 * Handles the dislike menu of a banner ad in the bottle dialog. Picking a reason hides the ad
 * container and reports the action with the ad app and code ids, while showing or cancelling the
 * menu does nothing.
 */
package com.valrato.hole.ui.dialog

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.valrato.hole.extend.gone
import com.valrato.hole.utils.AppSDK

class BannerDislikeCallback(private val container: ViewGroup?, private val host: BottleContentDialog) : TTAdDislike.DislikeInteractionCallback {

    override fun onShow() {
    }

    override fun onCancel() {
    }

    override fun onSelected(position: Int, value: String, enforce: Boolean) {
        container?.gone()
        AppSDK.userActionUpload("banner_ad_dislike", "adAppID=${AppSDK.adAppID} adCodeId=${host.adId} ")
    }
}
