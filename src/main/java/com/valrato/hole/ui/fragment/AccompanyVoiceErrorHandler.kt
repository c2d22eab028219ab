/*
 * Shows the voice request's error message as a toast; errType is ignored.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.extend.toast

class AccompanyVoiceErrorHandler(private val fragment: AccompanyUserFragment) :
    Function2<String, Int, Unit> {
    override fun invoke(errMsg: String, errType: Int) {
        fragment.toast(errMsg)
    }
}
