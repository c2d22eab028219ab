package com.valrato.hole.ui.activity.voiceRoom

/**
 * Seat values are plain strings and are matched as written.
 */
const val RoomSeat10Mic = "10_mic"

const val RoomSeat9Mic = "9_mic"

const val RoomSeat8Mic = "8_mic"
