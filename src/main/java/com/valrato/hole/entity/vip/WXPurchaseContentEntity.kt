/*
 * Holds payment parameters and a trade number; all are non-null Strings except the nullable
 * order_info.
 */
package com.valrato.hole.entity.vip

data class WXPurchaseContentEntity(
    val nonceStr: String,
    val `package`: String,
    val partnerId: String,
    val prepayId: String,
    val sign: String,
    val timeStamp: String,
    val trade_no: String,
    val order_info:String?
)
