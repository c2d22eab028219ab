/*
 * Pairs an unread count with a nullable, mutable list of reply entries.
 */
package com.valrato.hole.entity

data class IMNewReplyRsp(
    val unread_count: Int,
    val reply_items: MutableList<IMNewReplyInfo>?
)
