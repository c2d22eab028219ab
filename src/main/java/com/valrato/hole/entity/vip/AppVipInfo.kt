/*
 * Holds a VIP offer as immutable records: a header (select, title, des), a list of rights, goods
 * for sale, recent buyers under latest_vip_title, and one activity block. Java serialization of
 * the whole tree works only because every nested record also implements Serializable.
 */
package com.valrato.hole.entity.vip

import java.io.Serializable

/**
 * vip_items and latest_vip_users default to empty lists but stay nullable, so callers must still
 * check for null; vip_goods can never be null.
 */
data class AppVipInfo(val select: Int, val title: String, val des: String, val latest_vip_title: String, val vip_items: List<VipItemInfo>? = emptyList(), val vip_goods: List<VipGoodInfo> = emptyList(), val latest_vip_users: List<VipUserInfo>? = emptyList(), val activity: ActivityInfo
) : Serializable {
    // 权益配置
    data class VipItemInfo(
        val v_id: String, //权益编号
        val select: Int,
        val title: String, //权益标题
        val des: String, //描述
        val tag: String,
        val img: String //权益图片
    ) : Serializable

    //VIP商品
    data class VipGoodInfo(
        val vip_good_id: Int, //VIP商品id
        val sell_price: String, //售价
        val cost_price: String?, //原价
        val sell_time: String, //购买多少个月
        val sell_tag: String, //营销标签
        val sell_tips: String, //金额描述
        val sell_rights_tips: String //权益描述
    ) : Serializable

    data class VipUserInfo(
        val uid: Long, //用户id
        val avatar: String, //用户头像
        val des: String //用户描述
    ) : Serializable

    /**
     * Only title may be null; content and desc must always be given.
     */
    data class ActivityInfo(val title: String?, val content: String, val desc: String) : Serializable
}
