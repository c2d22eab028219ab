/*
 * Pairs a title string with a list of UserCollectUserEntity values.
 */
package com.valrato.hole.entity.userCollect

data class BarUserListEntity(val title: String, val users: List<UserCollectUserEntity>)
