package com.valrato.hole.utils

import android.view.View

/**
 * MyDoubleClick calls at most one of these per burst of clicks.
 */
interface MyDoubleClickListener {

    /**
     * 单击
     * @param v 视图
     */
    fun onSingleClickEvent(v: View)

    /**
     * 双击
     * @param v 视图
     */
    fun onDoubleClickEvent(v: View)
}
