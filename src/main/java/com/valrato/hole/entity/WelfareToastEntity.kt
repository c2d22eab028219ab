package com.valrato.hole.entity

/**
 * The toast shown when a welfare reward is claimed.
 */
data class WelfareToastEntity(val title: String, val content: String)
