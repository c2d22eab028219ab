/*
 * Groups title, tips, memo and button tag with a list of option entries.
 */
package com.valrato.hole.viewmodel

data class AccompanyGoodsEntity(
    val memo: String,
    val options: List<AccompanyGoodsOptionEntity>,
    val order_button_tag: String,
    val title: String,
    val title_tips: String
)
