/*
 * Holds a button's tag and display title as a plain value.
 */
package com.valrato.hole.entity.userCollect

data class VipFreeUserCollectButtonEntity(
    val button_tag: String,
    val button_title: String
)
