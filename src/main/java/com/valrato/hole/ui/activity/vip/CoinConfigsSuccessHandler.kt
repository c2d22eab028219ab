package com.valrato.hole.ui.activity.vip

import com.valrato.hole.entity.vip.CoinRechargeConfigsEntity

/**
 * Fills the package grid and preselects the package at the configs' selected index (the first
 * one when the index is out of range), so the recharge button shows its price.
 */
internal class CoinConfigsSuccessHandler(private val activity: CoinRechargeActivity) :
    (CoinRechargeConfigsEntity?) -> Unit {
    override fun invoke(configs: CoinRechargeConfigsEntity?) {
        val goods = configs?.coin_goods.orEmpty()
        val index = if (configs != null && configs.selected in goods.indices) configs.selected else 0
        goods.forEachIndexed { i, good -> good.selected = i == index }
        activity.adapter.setList(goods)
        goods.getOrNull(index)?.let { activity.showSelectedCoinGoods(it) }
    }
}
