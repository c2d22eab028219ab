/*
 * A TUICallback whose success and error handlers both do nothing, so the result is discarded.
 */
package com.valrato.hole.manger

import com.tencent.qcloud.tuicore.interfaces.TUICallback

class PonyIMMangerLogoutCallback : TUICallback() {
    override fun onSuccess() {

    }

    override fun onError(errorCode: Int, errorMessage: String) {

    }
}
