/*
 * Serializable value record for one element of BarHouseInfoRsp's houses list.
 */
package com.valrato.hole.entity.bar

import java.io.Serializable

data class BarHouseEntity(
    val ban_to:String,
    val id:Int,
    val link:String,
    val name:String,
    val desc:String,
    val own:Int,
    val status:Int,
    val hole_id:String
):Serializable
