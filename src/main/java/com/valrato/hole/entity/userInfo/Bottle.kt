/*
 * Holds one bottle's text, date, image lists and voice clip, and implements MultiItemEntity so a
 * multi-type list adapter picks its row layout from itemType. Sticky and visibility are var, so
 * they can change on the existing object.
 */
package com.valrato.hole.entity.userInfo

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valrato.hole.entity.wine.BottleExtraType

data class Bottle(
    val bottle_id: Long,
    val bottle_type: String,
    val content_extra_type: String,
    val bottle_type_name: String,
    val content: String,
    val date: String,
    val images: List<String>,
    val small_images: List<String>,
    var sticky: Int,
    var visibility: Int,
    val voice_sec: Int,
    val voice_url: String

) : MultiItemEntity {

    // Maps the extra content type to the adapter item type: photo 1, voice 2, otherwise 0
    override val itemType: Int get() {
        // Computed on every read; any unmatched value, including an unknown type, yields 0.
        return when (content_extra_type) {
            BottleExtraType.PHOTO.typeName() -> {
                1
            }
            BottleExtraType.VOICE.typeName() -> {
                2
            }
            else -> {
                0
            }
        }
    }

}
