package com.valrato.hole.entity.userCollect

/**
 * @Description: 大家的藏 动作点击   上手文案信息 背景图等数据 自定义订阅弹窗 数据
 */
data class UserCollectHiButtonEntity(

    val hi_button_icon:String?,//hi_button图片
    val hi_need_vip_kind:Int,
    val hi_vip_title:String,
    val hi_vip_des:String,
    val hi_vip_left_button:String,
    val hi_vip_right_button:String,
    val hi_vip_item:String,
    val hi_vip_source:String,
)
