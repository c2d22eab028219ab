/*
 * Data holder pairing an act_list_id, which defaults to 0, with a required room_type.
 */
package com.valrato.hole.entity

data class CreateActivityResultModel(
    val act_list_id: Long = 0,
    val room_type: Int
)
