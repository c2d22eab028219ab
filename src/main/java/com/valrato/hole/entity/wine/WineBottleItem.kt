/*
 * Tracks one drift bottle by topic id and whether it was already shown.
 */
package com.valrato.hole.entity.wine

data class WineBottleItem(
    var topic_id: Int = 0,   //漂流瓶ID
    var didShow: Boolean = false  //是否已经显示过
)
