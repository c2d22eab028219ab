/*
 * Wraps a list of BarSeatEntity items under the bar_couples property.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.bar.BarSeatEntity

data class BarSeatListEntity(
    val bar_couples:List<BarSeatEntity>
)
