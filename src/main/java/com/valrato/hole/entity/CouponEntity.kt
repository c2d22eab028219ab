/*
 * Immutable coupon record with no defaults, so every field must be supplied.
 */
package com.valrato.hole.entity

data class CouponEntity(
    val id: Int,
    val title: String,
    val tips: String,
    val des: String,
    val tag: String,
    val expired: Int
)
