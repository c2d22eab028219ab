/*
 * Carries a photo-exchange page: its titles, button titles, required VIP kind and photos to
 * exchange; every field defaults to zero or empty.
 */
package com.valrato.hole.entity

data class ExchangePhotoMoreInfoRspEntity(
    val buy_vip_button_title: String = "",
    val need_vip_kind: Int = 0,
    val page_title: String = "",
    val report_button_title: String = "",
    val topic_id: Int = 0,
    val topic_title: String = "",
    val vip_source: String = "",
    val will_exchange_datas: List<ExchangePhotoData> = emptyList(),
    val is_camera: Int = 0
)
