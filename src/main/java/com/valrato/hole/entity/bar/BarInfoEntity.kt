/*
 * Data record of bar display and share strings.
 */
package com.valrato.hole.entity.bar

data class BarInfoEntity(
    val bar_name:String,
    val bar_welcome:String,
    val bar_url:String,
    val tag:String,
    val des:String,
    val share_title:String,
    val share_des:String,
    val share_icon:String,
    val bar_url_prefix:String
){
    /**
     * Empty means bar_url is empty; other fields are ignored.
     */
    fun isEmpty():Boolean{
        return bar_url.isEmpty()
    }
}
