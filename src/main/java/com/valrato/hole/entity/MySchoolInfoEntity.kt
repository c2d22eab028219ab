/*
 * Holds school details as a data class in which every field may be null.
 */
package com.valrato.hole.entity

data class MySchoolInfoEntity(
    val enter_school_year: String?,
    val faculty: String?,
    val grade: String?,
    val school_amap_poster: String?,
    val school_id: Int?,
    val school_name: String?,
    val school_type: String?,
)
