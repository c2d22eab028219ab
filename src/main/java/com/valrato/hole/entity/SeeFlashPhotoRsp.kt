/*
 * Pairs photo_url with error_toast_msg; neither has a default.
 */
package com.valrato.hole.entity

data class SeeFlashPhotoRsp(
    val photo_url: String,
    val error_toast_msg: String
)
