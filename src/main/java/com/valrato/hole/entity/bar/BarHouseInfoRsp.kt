/*
 * Gson-mapped response: houses is read from the JSON key holes, beside desc.
 */
package com.valrato.hole.entity.bar

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BarHouseInfoRsp(
  @SerializedName("holes")  val houses:List<BarHouseEntity>,
  val desc:String
):Serializable
