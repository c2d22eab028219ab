package com.valrato.hole.entity.userCollect

/** Reply of usercollectunread: new users in the subscribed lists. */
data class UserCollectUnreadEntity(val unread_count: Int = 0)
