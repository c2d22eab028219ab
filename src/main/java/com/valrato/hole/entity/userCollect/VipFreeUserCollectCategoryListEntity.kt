/*
 * Wraps the category list under a single vip_free_category field.
 */
package com.valrato.hole.entity.userCollect

data class VipFreeUserCollectCategoryListEntity(
    val vip_free_category: List<VipFreeUserCollectCategoryEntity>
)
