package com.valrato.hole.ui.activity.accompany

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils

class AccompanyJoinPhotosResultCallback(private val activity: AccompanyJoinDetailActivity) :
    OnResultCallbackListener<LocalMedia> {

    /**
     * Adds each picked path in order. A null path shows a toast and stops; earlier items stay
     * in the list and the UI is refreshed.
     */
    override fun onResult(result: List<LocalMedia>) {
        if (result.isEmpty()) {
            activity.toast(R.string.abnormal_data_msg)
        } else {
            result.forEach {
                val isAndroidQ = SdkVersionUtils.isQ()
                val media = it
                val url = if (isAndroidQ) media.androidQToPath else media.path
                if (url == null) {
                    activity.toast(R.string.abnormal_data_msg)
                    activity.updateUI()
                    return
                }
                activity.detailInfoEntity.photos.add(url)
            }
            activity.updateUI()
        }
    }

    override fun onCancel() {

    }
}
