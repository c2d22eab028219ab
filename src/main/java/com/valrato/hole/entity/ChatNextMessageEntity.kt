/*
 * Holds an integer that defaults to 0 and two non-null strings.
 */
package com.valrato.hole.entity

data class ChatNextMessageEntity(val chat_has_next_message: Int = 0, val next_message_title: String, val feedback_des: String)
