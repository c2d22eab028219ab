/*
 * Holds descriptive text, audit fields, a profile id and intro examples, all with defaults.
 */
package com.valrato.hole.viewmodel

/**
 * audit_des, audit_result and is_joined are val, fixed once constructed; the rest are var.
 */
data class AccompanyJoinInfoEntity(
    var ability_des: String = "",
    var ability_tag: String="",
    var ability_icon: String = "",
    var ability_type: String = "",
    val audit_des: String="",
    val audit_result: String="",
    var user_profile_id: Int = 0,
    val is_joined: Int = 0,
    var examples_for_intro: List<String> = listOf(),
)
