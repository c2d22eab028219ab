/*
 * Carries the biao_qing_bao_gif string together with an error_message string; both are required.
 */
package com.valrato.hole.entity

data class RandomGiftEntity(
    val biao_qing_bao_gif: String,
    val error_message: String
)
