/*
 * Serializable banner data holding a click URL and an image string.
 */
package com.valrato.hole.entity.vip

data class MineTabBannerEntity(
   val click_url: String,
   val banner_img: String
): java.io.Serializable
