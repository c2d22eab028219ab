/*
 * Gson-mapped entry pairing two users in an intimacy ranking; the JSON key incr_num fills
 * intimacy.
 */
package com.valrato.hole.entity.bar

import com.google.gson.annotations.SerializedName

data class IntimacyRankingEntity(
    val left_user_id: Long,
    val right_user_id: Long,
    val left_user_nickname: String,
    val right_user_nickname: String,
    val left_user_avatar: String,
    val right_user_avatar: String,
    val best_gift_icon: String,
    val best_gift_name: String,
    @SerializedName("incr_num")
    val intimacy: Int,
    @Transient var rank_id: Int = 0,
)
