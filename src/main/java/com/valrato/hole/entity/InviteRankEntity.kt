/*
 * Holds invite ranking state: time window, optional title and explanation, ranked list, and the
 * user's own entry.
 */
package com.valrato.hole.entity

/**
 * 邀请活动排名状态
 */
data class InviteRankEntity(
    val end_time: String,
    val rank: List<Rank>,
    val time: String,
    val start_time: String,
    val title: String?,
    val explanation: String?,
    val user: Rank,
){
    /**
     * Shared by list entries and the user's entry; get_vip defaults to 0.
     */
    data class Rank(
        val get_vip: Int =0,
        val invite_num: Int,
        val avatar:String?,
        val user_id: Int,
        val username: String,
        val position: String=""
    )
}
