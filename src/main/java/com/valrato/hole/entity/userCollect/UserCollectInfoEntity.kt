/*
 * Holds one collection page: its users, the paging values last_id and has_more, a title, VIP
 * fields, and the nullable header_info and hi_button_data; only users can be reassigned.
 */
package com.valrato.hole.entity.userCollect

data class UserCollectInfoEntity(
    val share_free: Int,
    var users: List<UserCollectUserEntity>,
    val need_vip_kind: Int,
    val hi_vip_item: String,
    val hi_vip_source: String,
    val collect_title: String,
    val last_id: Int,
    val has_more: Int,
    val collect_group_id: Int,
    val header_info: UserCollectHeaderInfoEntity?,
    val header_type: String,
    val collect_type: String,
    val hi_button_data: UserCollectHiButtonEntity?
)
