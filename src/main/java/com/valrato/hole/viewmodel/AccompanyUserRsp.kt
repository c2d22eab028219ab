/*
 * Holds one page of users; only the users list can be replaced.
 */
package com.valrato.hole.viewmodel

data class AccompanyUserRsp(
	val has_more: Int,
	val page: Int,
	var users: List<AccompanyUserEntity>,
	val is_new:Int,
	val wx:String
)
