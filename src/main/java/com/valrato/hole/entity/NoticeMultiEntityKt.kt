/*
 * Defines the two item-type codes that NoticeMultiEntity.itemType can return.
 */
@file:JvmName("NoticeMultiEntityKt")

package com.valrato.hole.entity

const val MSG_ITEM_TYPE_SYSTEM = 1

const val MSG_ITEM_TYPE_FOLLOW = 2
