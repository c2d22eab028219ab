/*
 * Carries an ad code id, ad size, a show flag and maximum wait seconds.
 */
package com.valrato.hole.entity.vip

data class CanShowOpenAdRspEntity(
    val ad_code_id: String,
    val ad_height: Int,
    val ad_width: Int,
    var is_show_open_ad: Int,
    var max_wait_time_sec: Int
)
