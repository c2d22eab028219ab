/*
 * Selectable option card; every field is fixed except isSelect, which starts false.
 */
package com.valrato.hole.entity

data class SelectActionTypeEntity(
    val title: String,
    val titleDes: String,
    val des: String,
    val resId: Int,
    var isSelect: Boolean = false
)
