/*
 * One entry of PutBottleEntity.bottle_groups: a titled, typed list of BottleType values.
 */
package com.valrato.hole.entity.wine

data class PutBottleTypeEntity(
    val bottle_types: List<BottleType>,
    val group_title: String,
    val group_type: String
)
