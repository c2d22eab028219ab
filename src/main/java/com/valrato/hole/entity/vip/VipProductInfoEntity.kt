package com.valrato.hole.entity.vip

import java.io.Serializable

/**
 * 广告Vip和偏好Vip
 */
data class VipProductInfoEntity (
        val vip_infos : List<AppVipInfo>,
        var bottom_desc : String,
        val vip_agreement : String,
        val has_ad_vip : Int,
        val has_preference_vip : Int,
        val ad_vip_s : ADVipInfoEntity,
        val preference_vip_s : PreferenceVipInfoEntity
) : Serializable
