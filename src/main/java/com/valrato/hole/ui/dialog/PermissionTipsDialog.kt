/*
 * Displays a given title and content near the top of the screen at 90% of its width, and reports
 * itself as non-cancelable. PermissionTipsDialogService shows it while a permission request runs
 * and dismisses it when the result arrives.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.tencent.qcloud.tuicore.util.ScreenUtil

class PermissionTipsDialog(private val title: String, private val content: String) : BaseDialogFragment() {
    override fun layoutId(): Int {
        return R.layout.dialog_permission_tips
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_title).text = title
        view!!.findViewById<TextView>(R.id.tv_content).text = content
    }

    /**
     * For example, a 1080 px wide screen gives 972 px, because the product is truncated by toInt.
     */
    override fun getWidth(): Int  = (ScreenUtil.getScreenWidth(mContext) * 0.9).toInt()

    override fun getGravity(): Int {
        return Gravity.TOP
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun initData() {
    }
}
