/*
 * Copies the fast-gift number, id and icon from a gift config into the activity's current room
 * info, then refreshes the gift UI. A null config, or no loaded room, changes nothing.
 */
package com.valrato.hole.ui.activity.voiceRoom

import com.valrato.hole.entity.bar.BarGiftConfigEntity

internal class FastGiftConfigObserver(private val activity: VoiceRoomChatActivity) :
    (BarGiftConfigEntity?) -> Unit {
    override fun invoke(config: BarGiftConfigEntity?) {
        config?.also {
            activity.roomInfo?.also { ent ->
                it.run {
                    ent.fast_gift_num = fast_gift_num
                    ent.fast_gift_id = fast_gift_id
                    ent.fast_gift_icon = fast_gift_icon
                }
                activity.refreshRoomGiftUI()
            }
        }
    }
}
