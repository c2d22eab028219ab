/*
 * Handles the result map of a seat request: a pending request gets a toast, a refused seat gets a
 * dialog, and a null map does nothing.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.app.Activity
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.MyDialogs

class SeatRequestResult(
    private val activity: VoiceRoomChatActivity
) : Function1<Map<String, Any>?, Unit> {

    override fun invoke(map: Map<String, Any>?) {
        if(map != null) {
            // The flags must arrive as Double, so an Int or String value reads as null;
            // need_request 1.0 gives the waiting toast.
            val need_request = map["need_request"] as? Double
            if(need_request != null && need_request.toInt() == 1){
                activity.toast(
                    "已经申请上麦，等待房主接受"
                )
            } else {
                val can_seat = map["can_seat"] as? Double
                // A missing can_seat counts as refused, so can_seat 0.0 or absent opens the
                // dialog, while 1.0 stays silent.
                if(can_seat == null || can_seat.toInt() != 1){
                    // The dialog opens on the app's current activity rather than on the voice room
                    // activity, using the map's title and content.
                    MyDialogs(MyApplication.app.curAct as Activity).show(
                        map["cannot_title"] as? String,
                        map["cannot_content"] as? String,
                        null,
                        null,
                        MyApplication.app.getString(R.string.my_button_confirm),
                        {}
                    )
                }
            }
        }
    }
}
