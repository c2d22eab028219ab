/*
 * Adds View helpers for debounced clicks, visibility toggling and color resources, plus two
 * builders that inflate an empty-state view with an image and caption. Every debounced listener
 * reads and writes the one top-level lastClickTime, so a click on any such view suppresses clicks
 * on all others within the interval.
 */
package com.valrato.hole.extend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.valrato.hole.R

/**
 * Zero means no debounced click has happened yet, which lets the very first click through.
 */
var lastClickTime: Long = 0

fun setOnclickNoRepeat(
    vararg views: View?,
    interval: Long = 500L,
    onClick: (v: View) -> Unit
) {
    views.forEach {
        it?.clickNoRepeat(interval, onClick)
    }
}

fun View.clickNoRepeat(interval: Long = 500L, action: (v: View) -> Unit) {
    setOnClickListener {
        val time = System.currentTimeMillis()
        // Example: with interval 500, a click at 1000 then one at 1300 drops the second, since 300
        // < 500; rejected clicks leave lastClickTime unchanged.
        if (lastClickTime != 0L && (time - lastClickTime) < interval) {
            return@setOnClickListener
        }
        lastClickTime = time
        action(it)
    }
}

inline fun View.gone() {
    visibility = View.GONE
}

inline fun View.visible() {
    visibility = View.VISIBLE
}

inline fun View.invisible() {
    visibility = View.INVISIBLE
}

fun TextView.setTextColorRes(colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/**
 * 描述: 通用的空白页面
 */
fun commonEmptyView(
    context: Context,
    root: ViewGroup?,
    emptyDes: String = context.getString(R.string.app_data_is_empty),
    @DrawableRes emptyRes: Int = R.drawable.empty_img_nor): View {
    // Inflated with attachToRoot false, so root only supplies layout params and the caller must
    // add the view itself.
    val rootView = LayoutInflater.from(context).inflate(R.layout.common_empty_view, root, false)
    val emptyView = rootView.findViewById<ImageView>(R.id.empty_bg)
    emptyView.setImageResource(emptyRes)
    val emptyTv = rootView.findViewById<TextView>(R.id.empty_des_tv)
    emptyTv.text = emptyDes
    return rootView
}

/**
 * 描述: 通用的空白页面
 */
fun MineTabEmptyView(
    context: Context,
    root: ViewGroup?,
    emptyDes: String = context.getString(R.string.app_data_is_empty),
    @DrawableRes emptyRes: Int = R.drawable.empty_img_nor): View {
    val rootView = LayoutInflater.from(context).inflate(R.layout.mine_tab_empty_view, root, false)
    val emptyView = rootView.findViewById<ImageView>(R.id.empty_bg)
    emptyView.setImageResource(emptyRes)
    val emptyTv = rootView.findViewById<TextView>(R.id.empty_des_tv)
    emptyTv.text = emptyDes
    return rootView
}
