/*
 * Pairs an avatar list and Rank entries with a total that defaults to 0.
 */
package com.valrato.hole.entity

data class InviteStageRewardEntity(
    val avatar: List<String>?,
    val list: List<Rank>?,
    val total: Int = 0
) {
    /**
     * Every Rank field is nullable.
     */
    data class Rank(
        val avatar: String?,
        val date: String?,
        val desc: String?,
        val gender: Int?,
        val id: Int?,
        val nickname: String?
    )
}
