package com.valrato.hole.ui.fragment

import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.CoinRechargeDialog

class GiftSuccessOrRechargeHandler(private val fragment: PersonalInfoFragment) : (BarGiftConfigEntity?) -> Unit {
    override fun invoke(entity: BarGiftConfigEntity?) {
        // need_more_coin 1: no gift was sent, so the recharge dialog opens with its toast. Otherwise
        // the flag is set before getUserInfo, for any entity including null.
        if (entity?.need_more_coin == 1) {
            CoinRechargeDialog().show(fragment.parentFragmentManager, "")
            fragment.toast(R.string.chat_1v1_wine_coins_not_enough)
            return
        }
        fragment.shouldAutoShowWechat = true
        fragment.toast("礼物赠送成功")
        fragment.getUserInfo()
    }
}
