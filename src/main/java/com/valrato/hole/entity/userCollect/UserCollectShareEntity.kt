package com.valrato.hole.entity.userCollect

/** Reply of usercollectshare: the secret that the shared link carries. */
data class UserCollectShareEntity(val t_secret: String = "")
