/*
 * Wraps top items, each holding background image, group id, description and title.
 */
package com.valrato.hole.entity.userCollect

data class UserCollectChatTopEntity(
    val collects:List<UserCollectChatTopItemEntity>
)
