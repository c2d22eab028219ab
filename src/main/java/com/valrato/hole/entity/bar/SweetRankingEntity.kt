/*
 * Holds one ranking entry that pairs a left and a right user with their intimacy score and best
 * gift.
 */
package com.valrato.hole.entity.bar

data class SweetRankingEntity(
    val best_gift_icon: String,
    val best_gift_name: String,
    val intimacy: Int,
    val left_user_avatar: String,
    val left_user_gender: Int,
    val left_user_id: Int,
    val left_user_nickname: String,
    val left_user_stage: String,
    val right_user_avatar: String,
    val right_user_gender: Int,
    val right_user_id: Int,
    val right_user_nickname: String,
    val right_user_stage: String
) {
    /**
     * Always returns the right-side user's id, ignoring the left user.
     */
    fun toChatUserID(): Int {
        return right_user_id
    }
}
