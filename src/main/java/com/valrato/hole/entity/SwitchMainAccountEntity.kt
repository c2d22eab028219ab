/*
 * Carries the main account's code and phone used when switching to it.
 */
package com.valrato.hole.entity

data class SwitchMainAccountEntity(
    val main_code:String,
    val main_phone: String
)
