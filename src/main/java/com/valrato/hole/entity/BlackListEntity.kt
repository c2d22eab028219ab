/*
 * Pairs a non-null list of OtherUserInfoEntity with a nullable string.
 */
package com.valrato.hole.entity

import com.valrato.hole.entity.userInfo.OtherUserInfoEntity

data class BlackListEntity(val black_users: List<OtherUserInfoEntity>, val next_start_date: String?)
