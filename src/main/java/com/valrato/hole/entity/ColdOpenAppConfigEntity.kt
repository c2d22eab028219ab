/*
 * Holds app configuration as immutable values. Every field has a default, so an instance can be
 * built with no arguments, and absent values become empty lists, empty strings, 0 or null.
 */
package com.valrato.hole.entity

/**
 * Only chat_detail_info is nullable, so it alone needs a null check; the is_show_ fields are Int
 * flags that default to 0.
 */
data class ColdOpenAppConfigEntity(
    val bar_tab_banners: List<BannerItem> = emptyList(),
    val chat_detail_info: ChatDetailInfo? = null,
    val find_tab_banners: List<BannerItem> = emptyList(),
    val hole_tab_banners: List<BannerItem> = emptyList(),
    val hole_topic_click_url: String = "",

    val hole_topic_img: String = "",
    val is_show_buy_vip_page: Int = 0,
    val is_show_hole_topic: Int = 0,

    val is_show_risk_config: Int = 0,
    val vip_source: String = ""
) {
    /**
     * One item type shared by all three banner lists.
     */
    data class BannerItem(
        val click_url: String = "",
        val image_url: String = "",
        val vip_source: String = "",

        ) {
    }

    /**
     * Value type of chat_detail_info; its show_ fields are also Int flags defaulting to 0.
     */
    data class ChatDetailInfo(
        val ad_image_url: String = "",
        val click_url: String = "",
        val hi_button_title: String = "",
        val hi_source: String = "",
        val show_vip_entrance: Int = 0,
        val show_first_recharge_entrance: Int = 0,
        val first_recharge_img: String = "",
        val topic_button_title: String = "",
        val vip_source: String = "",

        ) {
    }
}
