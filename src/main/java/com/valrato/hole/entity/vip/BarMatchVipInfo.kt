package com.valrato.hole.entity.vip

/**
 * can_match is an Int flag, not a Boolean: 1 allows matching, 0 means no balance, where the
 * no_coin texts apply.
 */
data class BarMatchVipInfo(
    val can_match: Int,//是否可以匹配 1可以匹配   0不可以(没有余额)
    val alert_title:String, //匹配的提示弹框的 title
    val alert_des:String, //匹配的提示弹框的 描述
    val alert_right_button:String, //提示弹框的 右侧按钮
    val alert_left_button:String, //提示弹框的 左侧按钮
    val max_match_sec:Int,//匹配的最大时长(秒)
    val match_note:String,//匹配的按钮上面提示文案
    val no_coin_title:String,//余额不足时的 提示文案
    val no_coin_des:String,//余额不足时的 描述文案
    val year_vip_tag:String,//vip的提示文案
    val year_vip_tips:String,//vip 的标题
    val user_heads: MutableList<String>,//用户头像
)
