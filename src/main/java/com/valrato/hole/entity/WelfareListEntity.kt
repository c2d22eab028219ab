package com.valrato.hole.entity

/**
 * 福利列表
 */
data class WelfareListEntity(
        val benefits: List<WelfareEntity>
)
