package com.valrato.hole.entity.vip

import java.io.Serializable

/**
 * 我的tab VIP特权项数据
 */
data class MineTabVipItemInfoEntity(
        val v_id: String, //特权项id
        val title: String,
        val exist_in_no_vip: Int,
        val des_in_no_vip: String,
        val exist_in_gold_vip: Int,
        val des_in_gold_vip: String,
        val exist_in_diamond_vip: Int,
        val des_in_diamond_vip: String,
        val explain: String,
        val extra_avatars : List<String>?
) : Serializable
