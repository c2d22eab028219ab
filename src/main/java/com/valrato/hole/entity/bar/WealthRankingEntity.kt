/*
 * Holds one user's wealth ranking entry, read from JSON whose incr_num key fills valueStr.
 */
package com.valrato.hole.entity.bar

import com.google.gson.annotations.SerializedName

data class WealthRankingEntity(
    val user_id: Long,
    val nickname: String,
    val avatar: String,
    @SerializedName("incr_num")
    val valueStr: String,
    val persist: Int,
    val introduction: String,
    val stage: String,
    @Transient
    var rank_id: Int = 0
)
