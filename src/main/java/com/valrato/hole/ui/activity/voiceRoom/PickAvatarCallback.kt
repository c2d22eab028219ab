package com.valrato.hole.ui.activity.voiceRoom

/**
 * With the gallery permission granted, picks one image and uploads it as the room cover.
 */
internal class PickAvatarCallback(private val activity: VoiceRoomCreateActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) pickOneImage(activity) { activity.uploadCoverImage(it) }
    }
}
