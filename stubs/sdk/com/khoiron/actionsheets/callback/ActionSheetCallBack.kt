// Stand-in for ActionSheet-Android (com.khoiron.actionsheets): told the picked entry.
package com.khoiron.actionsheets.callback

interface ActionSheetCallBack {
    fun data(data: String, position: Int)
}
