/*
 * Holds one activity's details; every field has a default, so a missing value leaves 0, an empty
 * string or a null user list.
 */
package com.valrato.hole.entity

import com.valrato.hole.entity.userInfo.OtherUserInfoEntity

/**
 * act_status defaults to 1 (in progress) and is_joined defaults to 0 (not joined).
 */
data class ActivityDetailModel(
    val group_id: Long = 0L,
    val id: Long = 0,
    val act_id: Long = 0, //活动ID
    val create_user_id: Long = 0,  //创建者id
    val activity_name: String = "",  //活动名称
    val group_name: String = "",  //团队名称
    val live_user_count: Int = 0,   //在线人数
    val im_group_id: String = "",
    val label: String = "",  //活动标签
    val start_day: String = "",  //活动日期
    val is_joined: Int = 0,  //是否报名 1为报名，0为未报名
    val act_status  :Int= 1, //1 活动进行中  2活动已完结
    val start_time: String = "",
    val user_name: String = "",
    val week_day: String = "",
    val room_no  :String = "",
    val act_users : List<OtherUserInfoEntity>? = null
)
