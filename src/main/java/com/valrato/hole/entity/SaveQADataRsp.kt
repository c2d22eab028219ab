/*
 * Response that pairs a toast_msg string with a UserPopRsp held in qa.
 */
package com.valrato.hole.entity

data class SaveQADataRsp(
    val toast_msg: String,
    val qa: UserPopRsp
)
