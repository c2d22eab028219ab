/*
 * Wraps a record list; only meet_sec can be reassigned after construction.
 */
package com.valrato.hole.entity.bar

data class BarSweetShowEntity(
    val data: List<BarSweetRecordEntity>,
    var meet_sec: Int
)
