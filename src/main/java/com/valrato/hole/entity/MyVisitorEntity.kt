/*
 * Wraps the single string see_me_user_des, which defaults to empty.
 */
package com.valrato.hole.entity

data class MyVisitorEntity(
    val see_me_user_des: String = ""
)
