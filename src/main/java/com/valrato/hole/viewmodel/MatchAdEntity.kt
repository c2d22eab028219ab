/*
 * Data for one match ad: background image and link page.
 */
package com.valrato.hole.viewmodel

data class MatchAdEntity(val bg_img: String, val link_page: String)
