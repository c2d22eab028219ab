/*
 * Holds one intimacy-unlock payload: per-side unlock flags with each side's nickname and user id,
 * the gift icon and animation for the locked and unlocked states, and the notice and two-button
 * alert texts.
 */
package com.valrato.hole.entity.bar

import java.io.Serializable

/**
 * The unlock states are Int fields, not Booleans, and Serializable lets the whole object go into a
 * Bundle.
 */
data class BarIntimacyUnlockEntity(
    val is_intimacy_unlock: Int,
    val is_left_unlock: Int,
    val is_right_unlock: Int,
    val left_nick_name: String,
    val left_user_id: Int,
    val lock_intimacy_gift_icon: String,
    val lock_intimacy_gift_pag: String,
    val right_nick_name: String,
    val right_user_id: Int,
    val unlock_intimacy_gift_icon: String,
    val unlock_intimacy_gift_id: Int,
    val unlock_intimacy_notice: String,
    val unlock_intimacy_title: String,
    val alert_title: String,
    val alert_des: String,
    val alert_left_button:String,
    val alert_right_button:String
) : Serializable
