/*
 * Three nullable option lists, each paired with a user_ string on the same topic.
 */
package com.valrato.hole.entity

data class UserIntentRsp(
    val intent: List<UserIntentInfo>?,
    val love_concept: List<UserIntentInfo>?,
    val emotion_state: List<UserIntentInfo>?,
    val user_intent: String,
    val user_love_concept: String,
    val user_emotion_state: String,
)
