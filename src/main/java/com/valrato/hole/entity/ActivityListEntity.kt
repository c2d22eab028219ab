/*
 * Pairs a group name with its activity list, which may be null.
 */
package com.valrato.hole.entity

data class ActivityListEntity(
    val act_list: MutableList<ActivitiesMultiEntity>?,
    val group_name: String
)
