package com.valrato.hole.entity.userCollect

/** Reply of usercollectsubscribe: need_more_coin is 1 when the user lacks coins to subscribe. */
data class UserCollectSubscribeEntity(val need_more_coin: Int = 0)
