/*
 * Pairs one IMAhaChatInfo with an integer has_aha_moment flag.
 */
package com.valrato.hole.entity

data class IMC2CPreChatInfo(
    val aha_chat_info: IMAhaChatInfo,
    val has_aha_moment: Int
)
