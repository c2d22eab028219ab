/*
 * Immutable holder of two Int day counts, expired and total extra, plus a tips string.
 */
package com.valrato.hole.entity.vip

data class VipExtraInfoEntity(
        val expired_days: Int,
        val tips: String,
        val total_extra_days: Int
)
