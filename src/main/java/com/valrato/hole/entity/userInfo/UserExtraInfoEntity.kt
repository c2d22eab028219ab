/*
 * Carries a user's appearance, character, intent and love-concept data, plus named extra-info
 * sections that each offer selectable options.
 */
package com.valrato.hole.entity.userInfo

data class UserExtraInfoEntity(
    val user_appearances: List<String>,
    val user_characters: List<String>,
    val user_extra_infos: List<UserExtraInfo>,
    val user_intent: String,
    val user_love_concept: String
) {
    data class UserExtraInfo(
        val extra_name: String,
        val extra_selects: List<ExtraSelect>,
        val extra_type: String
    ) {
        /**
         * is_selected is the only var here, so an option's selection can change in place.
         */
        data class ExtraSelect(
            val select_id: String,
            val select_name: String,
            var is_selected: Int
        )
    }
}
