/*
 * Pairs an optional invite message with an optional list of banners.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.wine.WineCabinetEntity

data class WineCabinetTipsData(
    val invite_msg:String?,
    val banner:List<WineCabinetEntity.BannerEntity>?
)
