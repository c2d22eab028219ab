/*
 * Error callback that only shows the failure message as a toast and ignores the code.
 */
package com.valrato.hole.ui.activity.setting

import com.valrato.hole.extend.toast

class BlackListToastErrorHandler(private val activity: BlackListActivity) :Function2<String, Int, Unit>{
    override fun invoke(errMsg: String, code: Int) {
        activity.toast(errMsg)
    }

}
