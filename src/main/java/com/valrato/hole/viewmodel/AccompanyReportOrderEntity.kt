/*
 * Groups date, avatar and order_title strings with integer user_id and order_id values.
 */
package com.valrato.hole.viewmodel

data class AccompanyReportOrderEntity(
        val date: String,
        val avatar: String,
        val order_title: String,
        val user_id: Int,
        val order_id: Int
)
