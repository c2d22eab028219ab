/*
 * One selectable match condition with display text, coin cost, gender and age lists, and VIP and
 * free flags.
 */
package com.valrato.hole.viewmodel

data class MatchConditionEntity(
    val condition_id: String,
    val icon: String,
    val title: String,
    val des: String,
    val cost_coin: String,
    val match_genders: List<String>,
    val match_ages: List<String>,
    val need_vip_kind: Int,
    val is_free:Int,
)
