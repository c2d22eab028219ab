package com.valrato.hole.entity

/**
 * need_vip and unread_ctoc_num default to 0; vip_alert_title may be null.
 */
data class OtherAccountInfoEntity(
    val account_type:Int, // 账号类型 1=主号 2=小号 3=现实号
    val need_vip: Int = 0,
    val unread_ctoc_num:Int=0, // 私聊小红点数量
    val vip_alert_title: String?
)
