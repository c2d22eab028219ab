/*
 * Holds one integer, user_profile_id, as an immutable data-class value.
 */
package com.valrato.hole.viewmodel

data class AccompanyJoinInfoUpdateRspEntity(
        val user_profile_id: Int
)
