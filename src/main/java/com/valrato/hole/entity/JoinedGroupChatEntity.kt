/*
 * Pairs a non-null join flag with a non-null child_im_group_id string.
 */
package com.valrato.hole.entity

data class JoinedGroupChatEntity(
    val is_join: Boolean,
    val child_im_group_id: String
)
