/*
 * Callback for dialog clicks with string parameters; onClosed does nothing by default.
 */
package com.valrato.hole.ui.dialog

interface DialogCallback {
    fun onClick(vId: Int, vararg params: String)
    /**
     * 页面关闭时的回调
     */
    fun onClosed(){}
}
