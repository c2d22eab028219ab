/*
 * Popup response whose content list can be replaced after it is built.
 */
package com.valrato.hole.entity

data class UserPopRsp(
    val type: String,
    val api: String,
    val title: String,
    val des: String,
    var content: List<UserPopContentInfo>,
)
