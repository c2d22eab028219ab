/*
 * Wraps AccompanyUnCompleteOrderEntity items in a list whose property name, order, is singular.
 */
package com.valrato.hole.viewmodel

data class AccompanyUnCompleteOrderRspEntity(
        val order: List<AccompanyUnCompleteOrderEntity>
)
