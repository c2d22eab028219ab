/*
 * Carries a single text field named test as data.
 */
package com.valrato.hole.entity.vip

data class GetVideoAdRewardRspEntity(
  val test: String
)
