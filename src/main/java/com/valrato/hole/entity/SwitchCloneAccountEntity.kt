/*
 * Carries the clone account's code and phone used when switching to it.
 */
package com.valrato.hole.entity

data class SwitchCloneAccountEntity(
    val clone_code:String,
    val clone_phone: String
)
