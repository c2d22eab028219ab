package com.valrato.hole.entity

/**
 * 交换照片数据
 */
data class ExchangePhotoData(
    val photo_id: Int = 0,
    val photo_url: String = "",
    val topic_id: Int = 0,
    val topic_title: String = "",
    val user_age: String = "",
    val user_name: String = "",
    val user_gender: Int = 0,
    val vip_kind: Int = 0,
    val is_camera: Int = 0,//摄像审核标志

    var is_did_exchange: Boolean = false,//是否交换过？
    var is_reported: Boolean = false//是否已举报
)
