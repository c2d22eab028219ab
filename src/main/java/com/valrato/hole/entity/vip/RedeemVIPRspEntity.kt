/*
 * Wraps the single message text returned for a VIP redeem request.
 */
package com.valrato.hole.entity.vip

data class RedeemVIPRspEntity(
    val `redeem_msg`: String
)
