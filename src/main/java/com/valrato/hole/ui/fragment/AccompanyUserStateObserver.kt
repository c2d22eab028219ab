/*
 * Flips the fragment's cached userEntity is_close flag and relabels the tv_order button: the owner
 * gets an open or close label plus a toast, anyone else gets the order label, and a null
 * userEntity changes nothing.
 */
package com.valrato.hole.ui.fragment

import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.viewmodel.AccompanyUserEntity

class AccompanyUserStateObserver(private val fragment: AccompanyUserFragment) :
    Function1<String, Unit> {
    override fun invoke(userId: String) {
        fragment.userEntity?.let {
            // Any value other than 1 becomes 1, so 1 goes to -1 and 0 goes to 1.
            it.is_close = if (it.is_close == 1) -1 else 1
            if (it.user_id == UserInfoManger.userId().toInt()) {
                val tvOrder = fragment.view!!.findViewById<TextView>(R.id.tv_order)
                tvOrder.text = if (it.is_close == 1) "开启服务" else "关闭服务"
                val serviceState = if (it.is_close == 1) "服务已关闭" else "服务已开启"
                fragment.toast(serviceState)
            } else {
                val tvOrder = fragment.view!!.findViewById<TextView>(R.id.tv_order)
                tvOrder.text = "下单"
            }
        }
    }
}
