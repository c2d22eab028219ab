/*
 * Error handler that takes a message and an integer code and shows only the message as a toast.
 */
package com.valrato.hole.ui.activity.login

import com.valrato.hole.extend.toast
import kotlin.jvm.functions.Function2

internal class ErrorToastCallback(private val activity: LoginEditPersonalInformationActivity) :
    Function2<String, Int, Unit> {
    override fun invoke(errorMsg: String, p2: Int) {
        activity.toast(errorMsg)
    }
}
