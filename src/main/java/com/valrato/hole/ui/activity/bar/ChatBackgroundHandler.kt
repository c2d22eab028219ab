package com.valrato.hole.ui.activity.bar

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.AppConfigsEntity

class ChatBackgroundHandler(private val activity: BarChatActivity) : (AppConfigsEntity?) -> Unit {

    override fun invoke(entity: AppConfigsEntity?) {
        entity ?: return
        // Returning on an empty list avoids indexing an empty list below.
        if (entity.room_bgs.isEmpty()) return
        // Pick a random room background from the configured list
        val bgIndex = (Math.random() * entity.room_bgs.size).toInt()
        Glide.with(activity.applicationContext)
            .load(entity.room_bgs[bgIndex])
            .into(activity.findViewById<ImageView>(R.id.chat_bg_iv))
    }
}
