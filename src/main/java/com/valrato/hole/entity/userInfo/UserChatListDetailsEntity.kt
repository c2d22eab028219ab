/*
 * Holds per-user VIP and relation details for a chat list, keyed by string in user_vip_infos, with
 * no logic.
 */
package com.valrato.hole.entity.userInfo

data class UserChatListDetailsEntity(
    val user_vip_infos: Map<String, UserVipInfos>
) {
    data class UserVipInfos(
        val relation: Int,
        val user_gender: Int? = -1,
        val user_id: Int,
        val vip_flag_img: String?,
        val relation_str: String?,
        val vip_kind: Int,
        val bottle_num: Int?,
    )
}
