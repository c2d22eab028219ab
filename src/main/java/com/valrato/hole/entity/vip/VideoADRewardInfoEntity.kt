/*
 * Immutable data holder for a video-ad reward: an ad code id, button, tip and unit strings, an Int
 * flag for the new-user reward and an Int reward count.
 */
package com.valrato.hole.entity.vip

data class VideoADRewardInfoEntity(
        val ad_code_id: String,
        val new_reward_button_name: String,
        val new_reward_type: String,
        val reward_des: String,
        val reward_tip: String,
        val reward_tip_highlight: String,
        val reward_unit: String,
        val has_new_reward:Int,//是否享受新人奖励 ：0 否；1 是
        val reward_num: Int
)
