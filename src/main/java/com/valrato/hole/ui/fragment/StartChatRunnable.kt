/*
 * Opens a chat with hole_ plus the owner's userId; a null userId makes !! throw.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.manger.PonyIMManger

class StartChatRunnable(private val owner: PersonalInfoFragment): Runnable {
    override fun run() {
        // 打开聊天页面
        PonyIMManger.instance.startChat("hole_${owner.userId!!}",false)
    }
}
