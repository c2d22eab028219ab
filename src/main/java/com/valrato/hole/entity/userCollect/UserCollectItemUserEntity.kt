/*
 * Holds avatar strings and a total count, which nothing ties to avatars.size.
 */
package com.valrato.hole.entity.userCollect

data class UserCollectItemUserEntity(
    val avatars: List<String>,
    val total: Int
)
