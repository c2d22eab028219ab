/*
 * Handles a tap on a seat. An occupied seat opens its user's card. On an empty seat, managers get
 * the seat manage dialog and everyone else sends a seat request to the view model.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.view.View
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatSeatItemEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.ui.dialog.VoiceRoomSeatManageDialog
import com.valrato.hole.ui.dialog.VoiceRoomUserCardDialog

internal class SeatItemClickListener(
    private val seatItem: VoiceRoomChatSeatItemEntity,
    private val activity: VoiceRoomChatActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        // A user_id of 0 or below marks the seat as empty.
        if (seatItem.user_id > 0) {
            VoiceRoomUserCardDialog(
                activity.roomID,
                seatItem.user_id
            )
                .show(activity.supportFragmentManager, "")
        } else {
            // The owner flag goes to the manage dialog, so a change in isOwner changes what that
            // dialog receives.
            if (activity.isManager) {
                VoiceRoomSeatManageDialog(
                    activity.roomID,
                    seatItem,
                    activity.isOwner
                ).show(
                    activity.supportFragmentManager,
                    ""
                )
            } else {
                // Empty seat and no manage rights: request to take the seat
                activity.mViewModel.userVoiceRoomSeat(basePostBody().apply {
                    // The body adds is_on_seat = 1, room_id and seat_id on top of the base post
                    // fields. For example, tapping seat 3 in room 42 sends is_on_seat 1, room_id
                    // 42 and seat_id 3.
                    put(
                        "is_on_seat",
                        1
                    )
                    put(
                        "room_id",
                        activity.roomID
                    )
                    put(
                        "seat_id",
                        seatItem.seat_id
                    )
                })
            }
        }
    }
}
