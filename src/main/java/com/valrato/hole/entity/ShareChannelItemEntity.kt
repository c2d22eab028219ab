/*
 * Share channel entry whose icon falls back to R.drawable.wechat_icon unless given.
 */
package com.valrato.hole.entity

import com.valrato.hole.R

data class ShareChannelItemEntity(
    val des: String,
    val icon: Int = R.drawable.wechat_icon
)
