/*
 * Holds an order title and six integer fields: order_id, the four can_ fields and is_boss_order,
 * none of them typed Boolean.
 */
package com.valrato.hole.viewmodel

data class AccompanyUnCompleteOrderEntity(
        val order_title: String,
        val can_cancel: Int,
        val can_comment: Int,
        val can_finish: Int,
        val can_renew: Int,
        val order_id: Int,
        val is_boss_order: Int
)
