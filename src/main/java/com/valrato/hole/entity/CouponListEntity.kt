/*
 * Wraps CouponEntity items in a single list field, which may be empty.
 */
package com.valrato.hole.entity

data class CouponListEntity(val coupons: List<CouponEntity>)
