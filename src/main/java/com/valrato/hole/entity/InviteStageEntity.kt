/*
 * Holds one invite-stage record, with its nested Stage and Tab value types.
 */
package com.valrato.hole.entity

/**
 * Only need, reward and desc are var; stage_count defaults to 20 and progress to 0.
 */
data class InviteStageEntity(
    val action: String,
    var need: String,
    val stage_count: Int = 20,
    val progress: Int = 0,
    val stage: List<Stage>,
    val title: String,
    var reward: String,
    var desc: String,
    val list: List<Tab>
) {
    data class Stage(
        val desc: String,
        val title: String
    )

    data class Tab(
        val title: String,
        val type: String,
        val select: Int = 0,
    )

}
