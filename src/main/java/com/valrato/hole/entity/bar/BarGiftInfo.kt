/*
 * Holds one gift's display data, with defaults for most fields, and exposes its mutable type as
 * the item type that a multi-type list adapter uses to pick a layout.
 */
package com.valrato.hole.entity.bar

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class BarGiftInfo(
    val count: Int = 0,
    val flag: String = "",
    val flag_color: String = "",
    val gift_id: Int = 0,
    val icon: String = "",
    val intimacy: Int = 0,
    val intimacy_des: String = "",
    val name: String = "",
    val price: Int = 0,
    val avatars: List<String>,
    var type: Int

): MultiItemEntity, Serializable {
    /**
     * Reads type on every access, so assigning a new type changes the value returned from then on.
     */
    override val itemType: Int get() {
        return type
    }
}
