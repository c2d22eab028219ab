/*
 * Serializable user profile record, with helpers that derive a numeric user id and a VIP flag from
 * its raw fields.
 */
package com.valrato.hole.entity.bar

import java.io.Serializable

data class BarUserEntity(
    val avatar: String,
    val nick_name: String,
    val sweet_str: String,
    val is_sweet: Int,
    val gender: Int,
    val im_user_id: String,
    val vip_kind: Int,
    val wealth_img: String,
    val head_frame: String?,
    val stage: String?,
    var isTalk: Boolean = false,
    val intent_des: String,
    val love_concept: String,
    val emotion_state: String,
    val intent_icon: String,
    val cover_name: String,
    var infos: String,
    var photos: List<String>,
    var intro: String,
    var tips: String,
) : Serializable {

    fun userID(): Int {
        // Every "hole_" substring is removed, so "hole_42" yields 42; anything left that is not a
        // valid Int, such as an empty or overflowing number, returns 0.
        val id = im_user_id.replace("hole_", "")
        return id.toIntOrNull() ?: 0
    }

    fun isVIP(): Boolean {
        return vip_kind > 0
    }
}
