/*
 * Holds one record of text, list and number fields, each with a default so an instance can be
 * built with no arguments.
 */
package com.valrato.hole.viewmodel

/**
 * Every field except examples_for_intro is var and can be reassigned after construction;
 * chat_with_way and photos are also mutable lists.
 */
data class AccompanyJoinDetailInfoEntity(
    var ability_level: String = "",
    var ability_name: String = "",
    var ability_range: List<String> = listOf<String>(),
    var ability_type: String = "",
    var chat_with_way: MutableList<String> = mutableListOf(),
    var cover_img: String = "",
    var introduction: String = "",
    var advantage: String = "",
    var memo: String = "",
    var photos: MutableList<String> = mutableListOf(),
    var user_profile_id: Int = 0,
    var voice_url: String = "",
    var voice_sec: Int = 0,
    val examples_for_intro: List<String> = listOf(),
)
