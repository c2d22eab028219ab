/*
 * Describes one category: its title, optional button, and select and vip_kind integers.
 */
package com.valrato.hole.entity.userCollect

data class VipFreeUserCollectCategoryEntity(
    val button: VipFreeUserCollectButtonEntity?,
    val select: Int,
    val title: String,
    val vip_kind: Int
)
