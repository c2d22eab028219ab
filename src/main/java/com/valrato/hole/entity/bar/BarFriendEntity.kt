/*
 * Holds one pairing of two users with their intimacy score, best gift, and each side's profile
 * fields; the right-hand user is always the one returned as the chat partner.
 */
package com.valrato.hole.entity.bar

data class BarFriendEntity(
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
    //用于聊天界面的对方的id
    fun toChatUserID():Int = right_user_id
}
