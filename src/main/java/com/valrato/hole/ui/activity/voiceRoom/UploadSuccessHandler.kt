/*
 * Success callback of an OSS upload: it builds the file's URL from the auth reply and the folder,
 * then updates the page inside runOnUiThread, since it touches views.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.OSSAuthEntity

/**
 * The uploaded file lies at host_name/folder/uploadFileName: a background file (voice_room_bg_…)
 * fills the custom background slot and is selected, any other is the room cover.
 */
internal class UploadSuccessHandler(
    private val activity: VoiceRoomCreateActivity,
    private val entity: OSSAuthEntity,
    private val folder: String
) : (PutObjectRequest, PutObjectResult) -> Unit {
    override fun invoke(request: PutObjectRequest, result: PutObjectResult) {
        val url = "${entity.host_name}/$folder/${entity.uploadFileName}"
        activity.runOnUiThread {
            activity.dismissLoading()
            if (entity.uploadFileName.startsWith("voice_room_bg_")) {
                val adapter = activity.findViewById<RecyclerView>(R.id.create_room_bg_rv).adapter as RoomBGAdapter
                // Writing into entry 0 relies on OpenRoomSuccessHandler having put the custom slot
                // first, and pickBGCover(0) then selects it.
                adapter.data[0].img = url
                activity.pickBGCover(0)
            } else {
                // roomCover keeps the URL on the activity, and the image view shows it.
                activity.roomCover = url
                Glide.with(activity).load(url).into(activity.findViewById<ImageView>(R.id.iv_room_avatar))
            }
        }
    }
}
