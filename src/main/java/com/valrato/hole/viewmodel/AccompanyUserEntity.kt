/*
 * Plain data holder for one user's profile, voice clip, photos, tags and two button entities.
 */
package com.valrato.hole.viewmodel

/**
 * Only is_preview and is_close can change after construction; fields with no default, such as
 * nickname and voice_url, must always be supplied.
 */
data class AccompanyUserEntity(
	val abilities: String,
	val ability_title: String,
	val age: Int,
	val cover_img: String,
	val gender: Int,
	val introduction: String,
	val nickname: String,
	val online: Int = 0,
	val photos: List<String> = emptyList(),
	val price_tag: String = "",
	val rank_button: AccompanyButtonEntity = AccompanyButtonEntity(),
	val tag: List<String> = emptyList(),
	val user_id: Int = 0,//用户id
	val user_profile_id: Int = 0,//个人资料id
	val voice_button: AccompanyButtonEntity = AccompanyButtonEntity(),
	val voice_url: String,//声音url
	val voice_sec: Int,
	val avatar: String,
	var is_preview: Boolean = false,
	var is_close: Int = 0
)
