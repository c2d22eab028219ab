/*
 * Carries a single integer need_more_coin, with equality and copy supplied by the data class.
 */
package com.valrato.hole.viewmodel

data class AccompanyOrderRspEntity(
        val need_more_coin: Int
)
