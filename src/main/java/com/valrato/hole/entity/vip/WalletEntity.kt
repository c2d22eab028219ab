package com.valrato.hole.entity.vip

/**
 * 钱包
 *
 * @property can_reward 可提现状态
 * @property can_reward_title 提现状态可提现时候的标题
 * @property can_reward_des 提现状态可提现时候的描述
 * @property cannot_reward_title 提现状态不能提现时候的标题
 * @property cannot_reward_des 提现状态不能提现时候的描述
 * @property can_reward_rmb 可提现金额
 */
data class WalletEntity(
    val left_coin: Int?,
    val deal_flows: List<DealFlow>,
    val can_reward_rmb: String,
    val reward_wx: String?,
    val total_rmb: String,
    val will_reward_rmb: String,
    val can_reward: Int? = 0,
    val can_reward_title: String,
    val can_reward_des: String,
    val cannot_reward_title: String,
    val cannot_reward_des: String
) {
    /**
     * One entry of deal_flows. deal_flow_money and is_reward may be null, so readers must handle
     * their absence; the title, subtitle and time are declared non-null.
     */
    data class DealFlow(
        val deal_flow_money: String?,
        val deal_flow_sub_title: String,
        val deal_flow_time: String,
        val deal_flow_title: String,
        val is_reward: Int?
    )
}
