/*
 * Holds the state of a game inside a bar call. Every list and the panel are nullable, so code that
 * reads them must handle any of them being absent.
 */
package com.valrato.hole.entity.bar

import java.io.Serializable

data class BarCallGameInfoEntity(
        val game_name: String,
        val game_cmd: String,
        val inputs: List<BarCallGameUidInfoEntity>?,
        val bottom_infos: List<BarCallGameUidInfoEntity>?,
        val finger_pags: List<BarCallGameUidInfoEntity>?,
        val questions: List<String>?,
        val is_round_selected: Int,
        val risk_gird_infos: List<BarCallGameRiskGirdInfoEntity>?,
        val game_panel: String?
) : Serializable
