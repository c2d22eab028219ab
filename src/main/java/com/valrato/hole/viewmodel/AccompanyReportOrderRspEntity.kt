/*
 * Wraps AccompanyReportOrderEntity items, defined alongside, in the single orders list.
 */
package com.valrato.hole.viewmodel

data class AccompanyReportOrderRspEntity(
        val orders: List<AccompanyReportOrderEntity>
)
