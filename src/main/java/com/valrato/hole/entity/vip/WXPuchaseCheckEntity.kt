/*
 * Carries a purchase-check result: an Int success flag, dealt and pending counts, messages, a new
 * coin count and alert text.
 */
package com.valrato.hole.entity.vip

data class WXPuchaseCheckEntity(
    val auto_renew_message: String,
    val dealed_iap_number: Int,
    val is_pay_succeed: Int,
    val need_deal_iap_number: Int,
    val pay_message: String,
    val pay_good_kind: String,
    val new_coin_count: Int,
    val vip_alert_title: String,
    val vip_alert_des: String
)
