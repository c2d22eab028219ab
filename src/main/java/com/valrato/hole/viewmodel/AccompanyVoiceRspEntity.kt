/*
 * Pairs a toast message with a list of Long bottle ids.
 */
package com.valrato.hole.viewmodel

data class AccompanyVoiceRspEntity(
	val toast: String,
	val bottle_ids: List<Long>
)
