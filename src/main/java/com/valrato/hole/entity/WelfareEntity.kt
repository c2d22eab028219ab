package com.valrato.hole.entity

/**
 * 福利
 */
data class WelfareEntity(val id: Int,
                         val title: String,
                         val content: String,
                         val tips: String,
                         val link_to: String,
                         val involved_str: String)
