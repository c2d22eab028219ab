/*
 * Item type constants for ActivitiesMultiEntity, compiled into a class named
 * ActivitiesMultiEntityKt.
 */
@file:JvmName("ActivitiesMultiEntityKt")

package com.valrato.hole.entity

const val KEY_ITEM_TYPE_COMMON = 1
const val KEY_ITEM_TYPE_DATE = 2
