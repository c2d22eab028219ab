/*
 * Shows a full-height, centred dialog about teenager mode. It can be closed from the close icon or
 * the done button. Its text link starts TeenagerModeActivity from the hosting activity and does
 * not dismiss the dialog.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.ui.activity.TeenagerModeActivity
import com.noober.background.view.BLTextView
import com.wuyr.activitymessenger.putExtras

class TeenagerModeDialog : BaseDialogFragment() {
    override fun onDestroy() {
        super.onDestroy()

    }


    override fun layoutId(): Int {
        return R.layout.dialog_teenager_mode
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun initData() {
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    val mViewModel = FirstRechargeViewModel()

    override fun initView() {


        requireView().findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            dismiss()
        }


        // The done button and the close icon behave the same way: neither stores any choice before
        // dismissing.
        requireView().findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
            dismiss()
        }


        requireView().findViewById<TextView>(R.id.tv_teenager_mode).clickNoRepeat {
            // Clicks do nothing while the fragment has no activity, because the let block only
            // runs when activity is not null.
            activity?.let {
                it.startActivity(Intent(it, TeenagerModeActivity::class.java).putExtras())
            }
        }
    }

    override fun isCancelable(): Boolean {
        return true
    }
}
