/*
 * Wraps a list of AccompanyJoinInfoEntity items under the single join_info property.
 */
package com.valrato.hole.viewmodel

data class AccompanyJoinInfoRspEntity(
        val join_info: List<AccompanyJoinInfoEntity>
)
