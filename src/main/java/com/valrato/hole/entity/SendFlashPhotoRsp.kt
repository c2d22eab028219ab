/*
 * Carries only error_toast_msg, which must be given, having no default.
 */
package com.valrato.hole.entity

data class SendFlashPhotoRsp(
    val error_toast_msg: String
)
