/*
 * Both permission callbacks share pickOneImage, which opens the gallery for a single image and
 * hands the first result to the given action: this one sends it to uploadImage, and
 * PickAvatarCallback sends it to uploadCoverImage.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valrato.hole.widget.imageGallery

/**
 * With the gallery permission granted, picks one image and uploads it as the custom room background.
 */
internal class PickBgCoverCallback(private val activity: VoiceRoomCreateActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) pickOneImage(activity) { activity.uploadImage(it) }
    }
}

internal fun pickOneImage(activity: VoiceRoomCreateActivity, picked: (LocalMedia) -> Unit) {
    imageGallery(activity)
        .maxSelectNum(1)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) {
                // An empty result runs no action.
                result.firstOrNull()?.let(picked)
            }

            // Closing the gallery without a pick does nothing.
            override fun onCancel() {}
        })
}
