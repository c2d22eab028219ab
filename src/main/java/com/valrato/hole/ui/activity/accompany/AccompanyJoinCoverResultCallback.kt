/*
 * Receives the picture-selector result for the cover. It takes the first picked item's path,
 * stores it in the activity's detailInfoEntity.cover_img and calls updateUI to redraw; an empty
 * result or a missing path only shows a toast.
 */
package com.valrato.hole.ui.activity.accompany

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils

class AccompanyJoinCoverResultCallback(private val activity: AccompanyJoinDetailActivity) :
    OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: List<LocalMedia>) {
        if (result.isEmpty()) {
            activity.toast(R.string.abnormal_data_msg)
        } else {
            val isAndroidQ = SdkVersionUtils.isQ()
            val media = result[0]
            // Android Q and later read androidQToPath; older versions read path.
            val url = if (isAndroidQ) media.androidQToPath else media.path
            if (url == null) {
                activity.toast(R.string.abnormal_data_msg)
                return
            }
            activity.detailInfoEntity.cover_img = url
            activity.updateUI()
        }
    }

    override fun onCancel() {

    }
}
