/*
 * On any error, launches UserIdVerifyActivity for a result with an empty callback and toasts a
 * notice, ignoring the error message and code.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast
import com.valrato.hole.ui.activity.setting.UserIdVerifyActivity
import com.wuyr.activitymessenger.ActivityMessenger

internal class VerifyRequiredHandler(private val fragment: BarTabFragment) : (String, Int) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") errMsg: String, @Suppress("UNUSED_PARAMETER") i: Int) {
        ActivityMessenger.startActivityForResult<UserIdVerifyActivity>(fragment) { }
        fragment.toast("您还未实名认证")
    }
}
