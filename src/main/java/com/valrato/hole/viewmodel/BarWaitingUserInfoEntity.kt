/*
 * Groups a title with a mutable list of bar users shown under it.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.entity.bar.BarUserEntity

data class BarWaitingUserInfoEntity(

    val title: String,
    val users: MutableList<BarUserEntity>
)
