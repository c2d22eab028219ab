/*
 * Shows an exchange-photo dialog on the activity unless the shared AppSDK.isShowingExchangePhoto
 * flag is already set; this code sets the flag but never clears it.
 */
package com.valrato.hole.ui.activity

import com.valrato.hole.entity.ExchangePhotoInfoRspEntity
import com.valrato.hole.ui.dialog.ExchangePhotoDialog
import com.valrato.hole.utils.AppSDK

internal class ExchangePhotoShower(private val entity: ExchangePhotoInfoRspEntity,private val activity: MainActivity) : Runnable {
    override fun run() {
        if (AppSDK.isShowingExchangePhoto) return
        AppSDK.isShowingExchangePhoto = true
        activity.run {
            ExchangePhotoDialog(entity).show(supportFragmentManager, "")
        }
    }
}
