package com.valrato.hole.entity

/** Reply of getchattinguserbottles: the ids of a chat partner's bottles. */
data class UserBottleIdsEntity(val bottle_ids: List<Long> = emptyList())
