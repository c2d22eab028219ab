/*
 * Models one bar seat that pairs two users and tracks per-seat counters and flags, with an
 * optional chat Timer marked transient so serializers that honor it skip it.
 */
package com.valrato.hole.entity.bar

import com.valrato.hole.manger.UserInfoManger
import java.util.Timer

/**
 * right_user is nullable and mutable, so a seat may hold only one user until a partner joins;
 * wait_sec starts at 15, and the other counters start at 0.
 */
data class BarSeatEntity(
    val intimacy: Int?,
    val intimacy_str: String?,
    val left_user: BarUserEntity,
    var right_user: BarUserEntity?,
    val seat_des: String?,
    var chat_sec: Int = 0,
    var invite_sec: Int = 0,
    var wait_sec: Int = 15,
    @Transient var chattingTimer: Timer? = null,
    var visible: Boolean = false,
    var game_des: String,
    var isInviting : Boolean = false
) {
    // Returns the seat's other user, relative to the currently logged-in user
    fun anotherUser(): BarUserEntity? {
        // If the left id matches the logged-in user's id, the result is right_user, which is null
        // for a half-filled seat.
        return if (left_user.im_user_id == UserInfoManger.instance.userInfo
                ?.im_user_id
        ) {
            right_user
        } else {
            left_user
        }
    }
}
