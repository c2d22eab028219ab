/*
 * Starts the profile screen for a user after checking that the id is not blank.
 */
@file:JvmName("PersonalInfoActivityKt")

package com.valrato.hole.ui.activity.user

import android.app.Activity
import android.content.Intent

import com.valrato.hole.R
import com.valrato.hole.extend.toast

/**
 * 进入用户主页
 */
fun actPersonalInfo(context : Activity, userId: String?, source: String = "unknown") {
    if (userId.isNullOrBlank()) {
        context.toast(R.string.user_information_is_abnormal)
        return
    }
    // Only userId and source are passed, so the profile opens with selectMyAlbum false and a
    // collect id of 0.
    Intent(context, PersonalInfoActivity::class.java).apply {
        putExtra("userId", userId)
        putExtra("source", source)
    }.let {
        context.startActivity(it)
    }
}
