/*
 * Shows a bottom-aligned dialog for a topic from the cold-open app config, reporting itself as
 * non-cancelable. The top image is loaded from hole_topic_img. The "next time" text only closes
 * the dialog, and the done button closes it and then opens hole_topic_click_url through AppSDK.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.noober.background.view.BLTextView

class MonthActivityDialog(val info: ColdOpenAppConfigEntity) : BaseDialogFragment() {

    val vm = UserInfoViewModel()
    override fun layoutId(): Int {
        return R.layout.dialog_month_activity
    }

    override fun initView() {
        // Glide is bound to this fragment, so the image request follows the dialog's lifecycle.
        Glide.with(this).load(info.hole_topic_img).into(view!!.findViewById<ImageView>(R.id.iv_top))
        view!!.findViewById<TextView>(R.id.tv_next_time).clickNoRepeat {
            dismiss()
        }
        view!!.findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
            // The dialog is dismissed before the URL opens, so it is not left showing underneath
            // whatever openUrl brings up.
            dismiss()
            AppSDK.openUrl(info.hole_topic_click_url)
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun initData() {
    }
}
