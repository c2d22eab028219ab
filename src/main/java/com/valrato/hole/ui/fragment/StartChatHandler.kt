/*
 * Stores a non-null call response on the shared FloatViewManger instance, then starts the chat; a
 * null response is ignored.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.manger.FloatViewManger

internal object StartChatHandler : (BarCallEntity?) -> Unit {
    override fun invoke(response: BarCallEntity?) {
        if (response != null) {
            FloatViewManger.instance.call = response
            FloatViewManger.instance.startChat(true)
        }
    }
}
