/*
 * Groups up to four optional seats of one page, so that visibility can be switched on all of them
 * at once.
 */
package com.valrato.hole.entity.bar

data class BarSeatPageInfo(
    val seat1: BarSeatEntity?,
    val seat2: BarSeatEntity?,
    val seat3: BarSeatEntity?,
    val seat4: BarSeatEntity?
) {

    /**
     * Absent seats are skipped.
     */
    fun updateVisible(isVisible: Boolean) {
        seat1?.visible = isVisible
        seat2?.visible = isVisible
        seat3?.visible = isVisible
        seat4?.visible = isVisible
    }
}
