/*
 * Holds two read-only strings and seven mutable integer fields.
 */
package com.valrato.hole.entity

data class AppSimpleRsp(
    val expire: String,
    val token: String,
    var read_succeed: Int,
    var reply_succeed: Int,
    var base_profile: Int,
    var interest_complete: Int,
    var password_complete: Int,
    var phone_complete: Int,
    var register_complet: Int
)
