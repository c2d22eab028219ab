package com.valrato.hole.ui.fragment

import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.viewmodel.AccompanyUserEntity
import com.luck.picture.lib.thread.PictureThreadUtils
import java.util.TimerTask

// Opens the chat with the ordered accompany user, posted to the UI thread.
class OrderTimerTask(private val entity: AccompanyUserEntity) : TimerTask() {
    override fun run() {
        PictureThreadUtils.runOnUiThread {
            PonyIMManger.instance.startChat("hole_${entity.user_id}", false)
        }
    }
}
