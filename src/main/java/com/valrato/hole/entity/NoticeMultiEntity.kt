/*
 * Models one notice row for a multi-item list adapter, where itemType picks the row's layout from
 * type.
 */
package com.valrato.hole.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity

data class NoticeMultiEntity(
    var type: Int,
    val msg: String,
    val label: String,
    val url: String?,
    val created_at: Long,
    val user: OtherUserInfoEntity? = null,
) : MultiItemEntity {
    override val itemType: Int get() {
        // Only MSG_ITEM_TYPE_FOLLOW passes through. Any other type, for example 0 or 5, shows as a
        // system row.
        return if (type != MSG_ITEM_TYPE_FOLLOW) MSG_ITEM_TYPE_SYSTEM else MSG_ITEM_TYPE_FOLLOW
    }
}
