/*
 * Holds a preferential VIP offer's button, tip, image, alert text and good ids, all non-null;
 * Serializable allows Java serialization of instances.
 */
package com.valrato.hole.entity.vip

import java.io.Serializable

data class PreferenceVipInfoEntity(
    val `apple_good_id`: String,
    val `preference_vip_s_button_name`: String,
    val `preference_vip_s_tip`: String,
    val `preference_vip_s_top_img`: String,
    val `vip_source`: String,
    val `alert_title`: String,
    val `alert_des`: String,
    val `vip_good_id`: Int
) : Serializable
