/*
 * Immutable data class with all fields non-null: avatar, message, rule and button strings, plus
 * the target's Long uid.
 */
package com.valrato.hole.entity.vip

data class UnlockIMInfo (
    val from_avatar : String,
    val to_uid : Long,
    val to_avatar : String,
    val msg1 : String,
    val msg2 : String,
    val rule : String,
    val button_title : String,
    val left_str : String
)
