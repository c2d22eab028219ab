package com.valrato.hole.entity.vip

/**
 * 申请金币提现
 */
data class WalletWithdrawRspEntity(
    val title: String,
    val des: String,
    val toast_code: Int,
) {}
