/*
 * Holds the data for creating a voice room: fixed room fields plus lists of backgrounds, tags and
 * seat layouts, each entry carrying a mutable is_select flag.
 */
package com.valrato.hole.entity.voiceRoom

data class VoiceRoomCreateInfoEntity(
    val room_id: Long,
    val room_no: String,
    val rtc_room_id: Long,
    val room_name: String,
    val room_cover: String?,
    val room_bg_covers: List<RoomBg>,
    val room_tags: List<RoomTag>,
    val room_notice: String,
    val mic_need_request: Int = -1,
    val seat_layouts: List<RoomSeat>,
    val is_love_seat: Int = -1,
) {
    data class RoomTag(
        val text: String,
        var is_select: Int = 0,
    )

    data class RoomBg(
        var img: String?,
        var is_select: Int = 0,
    )

    /**
     * Only img and is_select are var, so a layout entry can be changed in place.
     */
    data class RoomSeat(
        val id: String,
        var img: String,
        val text: String,
        var is_select: Int = 0,
    )

}
