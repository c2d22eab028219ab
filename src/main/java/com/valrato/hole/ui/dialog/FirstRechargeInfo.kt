package com.valrato.hole.ui.dialog

import java.io.Serializable

/** Reply of the first-recharge offer: its title, the goods offered and the index picked first. */
data class FirstRechargeInfo(
    val title: String = "",
    val selected: Int = 0,
    val first_charge_goods: List<FirstChargeGood> = emptyList()
) : Serializable {
    data class FirstChargeGood(
        val id: Int = 0,
        val good_name: String = "",
        val good_img: String = ""
    ) : Serializable
}
