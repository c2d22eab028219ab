/*
 * Holds video ad data; four of its six fields are mutable vars.
 */
package com.valrato.hole.entity.vip

data class HasVideoAdRspEntity(
var ad_code_id: String,
var has_video_ad: Int,
var button_title: String,
val reward_type: String,
var left_video_ad_time: Int, //返回当天剩余广告展示次数
val max_video_ad_time: Int //当天最多广告展示次数
)
