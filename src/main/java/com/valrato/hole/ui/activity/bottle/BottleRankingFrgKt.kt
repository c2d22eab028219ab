/*
 * Builds a BottleRankingFrg and stores its ranking type under "ranking_type_key", the key the
 * fragment reads as rankType.
 */
@file:JvmName("BottleRankingFrgKt")

package com.valrato.hole.ui.activity.bottle

import android.os.Bundle

fun newBottleRankingFrg(rankingType: String): BottleRankingFrg {
    val frg = BottleRankingFrg()
    val bundle = Bundle()
    bundle.putString("ranking_type_key",rankingType)
    frg.arguments = bundle
    return frg
}
