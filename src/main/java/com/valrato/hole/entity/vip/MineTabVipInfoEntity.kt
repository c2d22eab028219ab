package com.valrato.hole.entity.vip

import java.io.Serializable

/**
 * 我的tab VIP特权数据
 */
data class MineTabVipInfoEntity(
        val tab_vip_cards: List<MineTabVipCardInfoEntity>,      //VIP特权入口卡片
        val all_vip_items: List<MineTabVipItemInfoEntity>,       //全部VIP特权项
        val selected_vip_index: Int,                                                //全部vip项中，默认选中的vip位置索引
        val my_tab_banners: List<MineTabBannerEntity>? = null,                //banner列表
        val is_buyed_vip : Int,                 // 是否有vip
        val my_hole_des : String,               // 我的树洞显示的文字
        val my_hole_title: String,              // 我的界面标题
        val vip_card_bg_img: String,            //背景图
        val vip_card_title: String,             //标题
        val vip_card_des: String,               //描述
        val vip_card_arrow_text: String,        //箭头后的文字
        val is_vip_card_des_highlight: Int,     //描述是否高亮显示
        val vip_kind: Int,                       //vip类型
        val vip_source : String                   //vip来源
) : Serializable
