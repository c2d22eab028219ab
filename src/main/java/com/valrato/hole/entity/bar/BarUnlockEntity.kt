/*
 * Carries eight strings and three Ints; being Serializable, instances can pass through Java object
 * serialization.
 */
package com.valrato.hole.entity.bar

import java.io.Serializable

data class BarUnlockEntity(
	var free_chat_sec: Int,
	val is_bar_unlock: Int,
	val unlock_bar_button_title: String,
	val unlock_bar_gift_icon: String,
	val unlock_bar_gift_id: Int,
	val unlock_bar_notice: String,
	val unlock_bar_title: String,
	val alert_title: String,
	val alert_des: String,
	val alert_left_button: String,
	val alert_right_button: String
) : Serializable
