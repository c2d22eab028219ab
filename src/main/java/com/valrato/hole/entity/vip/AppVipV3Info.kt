/*
 * Data model for a VIP offer: a top-level record holds optional review, buyer and pre-purchase
 * blocks, a required list of tiers, and flat fields for a second-purchase alert and a coupon
 * alert. Each tier nests its own goods and feature items. Every field except the tier list has a
 * default, so callers can build an instance from partial data.
 */
package com.valrato.hole.entity.vip

/**
 * vip_v3_infos is the only constructor parameter without a default, so every instance must be
 * given a tier list, though it may be empty.
 */
data class AppVipV3Info(
    val app_review_info: AppReviewInfo? = null,
    val buy_vip_info: BuyVipInfo? = null,
    val can_buy_chat_card: Int = 0,
    val pre_purchase_info: PrePurchaseInfo? = null,
    val vip_v3_infos: List<VipV3Info>,
    val has_twice_buy_alert: Int = 0,
    val twice_buy_des: String = "",
    val twice_buy_title: String = "",
    val twice_buy_vip_good_iap_id: String = "",
    val twice_buy_vip_good_id: Int = 0,
    val twice_buy_vip_source: String = "",
    val benefit_id: Int = 0,
    val coupon_alert_title: String = "",
    val coupon_alert_des: String = ""
) {
    data class AppReviewInfo(
        val des: String? = null,
        val reviews: List<Review>? = null,
        val title: String? = null
    ) {
        data class Review(
            val comment: String? = null,
            val platform: String? = null,
            val reviewer: String? = null
        )
    }

    data class BuyVipInfo(
        val member_count: String? = null,
        val member_icons: List<String>? = null
    )

    data class PrePurchaseInfo(
        val content: String? = null,
        val footer: String? = null,
        val title: String? = null
    )

    data class VipV3Info(
        val img_title: String? = null,
        var select: Int = 0,
        val title: String? = null,
        val vip_kind: Int = 0,
        val title_tag: String? = null,
        val vip_goods: List<VipGood>? = null,
        val vip_items: List<VipItem>? = null
    ) {
        data class VipGood(
            val button_sub_title: String? = null,
            val button_title: String? = null,
            val delete_price: String? = null,
            val is_sell_price_delete: Int = 0,
            val price_des: String? = null,
            val promotion_banner_img: String? = null,
            val promotion_tag_img: String? = null,
            var select: Int = 0,
            val sell_price: Int = 0,
            val sell_time: String? = null,
            val vip_good_id: Int = 0,
            val vip_iap_id: String? = null,
            val sell_delete_price: Int = 0,
            val coupon_info: String = ""
        )

        /**
         * The three exist_in_ flags and three des_in_ texts sit alongside each other per item,
         * each Int defaulting to 0 and each String to null.
         */
        data class VipItem(
            val app_name: String? = null,
            val des: String? = null,
            val des_in_diamond_vip: String? = null,
            val des_in_gold_vip: String? = null,
            val des_in_no_vip: String? = null,
            val exist_in_diamond_vip: Int = 0,
            val exist_in_gold_vip: Int = 0,
            val exist_in_no_vip: Int = 0,
            val explain: String? = null,
            val extra_avatars: List<String>? = null,
            val extra_img: String? = null,
            val icon: String? = null,
            val img: String? = null,
            val is_fold: Int = 0,
            val is_highlight: Int = 0,
            var select: Int = 0,
            val tag: String? = null,
            val title: String? = null,
            val v_id: String? = null,
            val version: List<String>? = null
        )
    }
}
