/*
 * Groups the share categories with banners that reuse WineCabinetEntity's nested BannerEntity
 * type.
 */
package com.valrato.hole.entity.userCollect

import com.valrato.hole.entity.wine.WineCabinetEntity

data class UserCollectCategoryListEntity(
    val collect_category: List<UserCollectCategoryEntity>,
    val banner:List<WineCabinetEntity.BannerEntity>
)
