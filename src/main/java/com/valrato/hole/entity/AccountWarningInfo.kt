/*
 * Data holder for an account warning flag, alert title and message.
 */
package com.valrato.hole.entity

data class AccountWarningInfo(
    val is_warning_account: Int,
    val alert_title: String,
    val alert_msg: String
)
