/*
 * Receives the gallery pick for FeedBackActivity and stores the first item as the activity's
 * selectedMedia. It then shows a preview of that item, adding the video tag only in video mode.
 */
package com.valrato.hole.ui.activity.setting

import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackPictureResultListener(private val activity: FeedBackActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>) {
        // An empty result only shows a toast and leaves any earlier selection in place.
        if (result.isNullOrEmpty()) {
            activity.toast(R.string.abnormal_data_msg)
            return
        }
        activity.selectedMedia = result[0]
        activity.clear_report_extra_iv.visible()
        activity.report_extra_iv.visible()
        if (activity.currentExtraType == 1) {
            activity.video_tag_iv.visible()
        }
        // Uses the same Android Q path choice as uploadSelected.
        Glide.with(activity)
            .load(if (SdkVersionUtils.isQ()) result[0].androidQToPath else result[0].compressPath)
            .into(activity.report_extra_iv)
    }

    // Cancelling leaves the current selection unchanged.
    override fun onCancel() {
    }
}
