/*
 * Same fields as AppVipInfo, reusing its nested records, but with no defaults.
 */
package com.valrato.hole.entity.vip

/**
 * Unlike AppVipInfo, it is not Serializable, and des, vip_goods and activity may be null.
 */
data class AppVipRightsInfo(val select: Int, val title: String, val des: String?, val vip_items: List<AppVipInfo.VipItemInfo>?, val vip_goods: List<AppVipInfo.VipGoodInfo>?,
                            val latest_vip_title: String,
                            val latest_vip_users: List<AppVipInfo.VipUserInfo>?, val activity: AppVipInfo.ActivityInfo?)
