/*
 * Groups discover-tab configuration into named, flagged groups of items. Items implement
 * MultiItemEntity, so a multi-type list adapter picks each item's layout from its type.
 */
package com.valrato.hole.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 发现页 tab 配置
 */
data class DiscoverTabConfigEntity(
    val biao_qing_bao_gif: String,
    val error_message: String,
    val groups: List<Group> = emptyList()
) {
    data class Group(
        val group_name: String = "",
        val is_hight: Boolean = false,

        val items: List<Item> = emptyList()
    )

    data class Item(
        val extra_des: String? = null,
        val extra_tag: String? = null,
        val find_query: String = "",
        val find_type: String = "",
        val icon: String = "",
        var online_str: String = "",
        val title: String = "",
        var type: Int
    ):MultiItemEntity{
        /**
         * Reads the mutable type on every access, so reassigning type changes the reported view
         * type.
         */
        override val itemType: Int get() {
           return type
        }
    }
}
