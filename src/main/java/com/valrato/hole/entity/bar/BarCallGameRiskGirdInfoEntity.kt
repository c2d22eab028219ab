/*
 * Describes one grid cell of a risk game: its text, risk flag and opener.
 */
package com.valrato.hole.entity.bar

import java.io.Serializable

data class BarCallGameRiskGirdInfoEntity(
        val gird_id: String,
        val open_user_id: Int,
        val user_avatar: String,
        val gird_text: String,
        val is_risk: Int
) : Serializable
