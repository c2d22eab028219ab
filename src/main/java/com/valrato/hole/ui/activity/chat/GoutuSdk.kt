package com.valrato.hole.ui.activity.chat

import com.valrato.hole.MyApplication
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.onEvent

/**
 * 归因上报: records the user's purchase intents with the app's own event and user-action reports.
 */
object GoutuSdk {

    fun onPurchaseKind(vipSource: String) {
        onEvent(MyApplication.app, "purchase_kind", vipSource, 1)
        AppSDK.userActionUpload("purchase_kind", vipSource)
    }
}
