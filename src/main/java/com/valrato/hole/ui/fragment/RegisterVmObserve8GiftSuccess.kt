package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.extend.toast

class RegisterVmObserve8GiftSuccess(private val fragment: PersonalInfoFragment) : (BarGiftConfigEntity?) -> Unit {
    override fun invoke(entity: BarGiftConfigEntity?) {
        // The flag is set before getUserInfo, for any entity including null.
        fragment.shouldAutoShowWechat = true
        fragment.toast("礼物赠送成功")
        fragment.getUserInfo()
    }
}
