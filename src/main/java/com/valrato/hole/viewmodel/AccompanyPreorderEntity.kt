/*
 * Pairs a title string and a memo string with a list of AccompanyGoodsEntity items.
 */
package com.valrato.hole.viewmodel

data class AccompanyPreorderEntity(
        val goods_title: String,
        val goods_memo: String,
        val goods: List<AccompanyGoodsEntity>
)
