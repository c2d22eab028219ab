/*
 * Gift-success callback that sets the fragment's shouldAutoShowWechat flag, toasts a success
 * message, then calls getUserInfo; the gift config it receives is unused.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.extend.toast

private class GiftSuccessHandler(private val fragment: PersonalInfoFragment):(BarGiftConfigEntity) -> Unit{
    override fun invoke(barGiftConfigEntity: BarGiftConfigEntity) {
        fragment.shouldAutoShowWechat=true
        fragment.toast("礼物赠送成功")
        fragment.getUserInfo()
    }

}
