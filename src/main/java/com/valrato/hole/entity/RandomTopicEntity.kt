/*
 * Holds chat_msgs strings, which default to an empty list when omitted.
 */
package com.valrato.hole.entity

data class RandomTopicEntity(
    val chat_msgs: List<String> = listOf()
)
