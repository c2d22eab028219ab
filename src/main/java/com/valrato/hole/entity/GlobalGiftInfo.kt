package com.valrato.hole.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 全站礼物信息
 */
@Parcelize
data class GlobalGiftInfo(
    val send_user_id: String?,
    val nick_name: String?,
    val avatar: String?,
    val receive_user_id: String,
    val receive_nick_name: String,
    val receive_avatar: String?,
    val full_msg: String?,
    val gift_icon: String?,
    val gift_id: String?,
    val name: String?,
    val bg_pag_url: String?,
    val big_show_url: String?
) : Parcelable
