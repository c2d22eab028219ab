/*
 * Data for one entry in a multi-type list, holding activity details plus a type field that the
 * adapter reads to pick the entry's layout.
 */
package com.valrato.hole.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity

data class ActivitiesMultiEntity(
    var id: Long = 0L,
    var act_id: Int = 0,
    var room_no: String? = "",
    var start_time: String? = "",
    var start_day: String? = "",
    var label: String? = "",
    var date: String? = "",
    var live_user_count: Int = 0,
    var is_joined: Int = 0,
    var create_user_id: Long = 0L,
    var act_status: Int = 0,
    var activity_name: String = "",
    var week_day: String = "",
    var group_name: String = "树洞小酒馆官方群 | 树洞小酒馆大家庭",
    var im_group_id: String? = "",
    var act_users: List<OtherUserInfoEntity>? = null,
    var type: Int = KEY_ITEM_TYPE_COMMON,
) : MultiItemEntity {
    /**
     * Returning type lets one class serve both common and date items, with KEY_ITEM_TYPE_COMMON as
     * the default.
     */
    override val itemType: Int get() {
        return type
    }
}
