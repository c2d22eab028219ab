/*
 * Carries a photo-exchange response; every field defaults to zero, empty text, an empty list or a
 * blank ExchangePhotoData.
 */
package com.valrato.hole.entity

data class ExchangePhotoInfoRspEntity(
    val exchange_tips: String = "",
    val topic_id: Int = 0,
    val topic_title: String = "",
    val will_exchange_data: ExchangePhotoData = ExchangePhotoData(),
    val is_camera: Int = 0,
    val err_msg: String = "",
    val exchange_datas: List<ExchangePhotoData> = emptyList()
)
