/*
 * Holds a parsed server response as immutable data classes, with defaults so absent fields become
 * empty strings, zero or null.
 */
package com.valrato.hole.entity

data class UploadUserActionRspEntity(
    val hi_des: String = "",
    val hi_title: String = "",
    val hi_users: List<HiUser>? = null,
    val need_vip_kind: Int = 0,
    val need_vip_toast: String = "",
    val say_hi_queue_type: String = "",
    val vip_source: String = "",
    val button_title: String = "",
    val seed_heart_gif: String = "",
    val source: String = "",
    val can_see_ad_chat: CanSeeAdChat? = null,
    val request_exchange_photo:Int = 0,
) {
    /**
     * One entry of hi_users; unreadCount is the only var, so it can be updated after parsing while
     * other fields stay fixed.
     */
    data class HiUser(
        val avatar: String = "",
        val gender: Int = 0,
        val im_user_id: String = "",
        val is_online: Int = 0,
        val nickname: String = "",
        val user_id: Long = 0,
        val intimacy_des: String = "",
        var unreadCount: Int = 0
    )

    /**
     * Optional block held in can_see_ad_chat, which defaults to null, so callers must null-check
     * before reading it.
     */
    data class CanSeeAdChat(
        val is_show_see_ad_chat: Int = 0,
        val see_ad_chat_cancel_button: String = "",
        val see_ad_chat_main_button: String = "",
        val see_ad_chat_subtitle: String = "",
        val see_ad_chat_title: String = "",
        val see_ad_chat_top_img: String = "",
        val ad_code_id: String = ""//广告位
    )
}
