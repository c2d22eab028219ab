package com.valrato.hole.ui.barhouse

import android.os.Bundle

/**
 *  等级排行榜，只有财富、甜度和礼仪
 */
fun newUserRankingFrg(rankingType: String): UserRankingFrg {
    // The ranking type is stored under "ranking_type_key".
    val userRankingFrg = UserRankingFrg()
    val bundle = Bundle()
    bundle.putString("ranking_type_key", rankingType)
    userRankingFrg.arguments = bundle
    return userRankingFrg
}
