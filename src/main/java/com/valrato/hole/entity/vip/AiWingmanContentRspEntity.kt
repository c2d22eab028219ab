/*
 * Immutable value of two strings and an Int; not Serializable.
 */
package com.valrato.hole.entity.vip

data class AiWingmanContentRspEntity(val content: String, val ai_wingman_num: Int, val ai_reply_tip: String)
