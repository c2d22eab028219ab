/*
 * Immutable value class holding five match-type fields, compared and copied by value.
 */
package com.valrato.hole.viewmodel

data class MatchTypeEntity(
    val type:String,
    val need_voice:Int,
    val bg_img:String,
    val title:String,
    val des:String
)
