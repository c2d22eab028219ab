/*
 * Result of an exchange; exchange_user_id has no default, so every construction must supply it.
 */
package com.valrato.hole.entity

data class ExchangePhotoRsp(
    val exchange_user_id: Int,
    val msg: String = ""
)
