/*
 * Lists a user's gallery media, each with a full URL, a small URL and a top flag.
 */
package com.valrato.hole.entity.userInfo

data class UserGalleryEntity(
    val medias: List<Media>,
    val user_id: Int
) {
    data class Media(
        val is_top: Int,
        val url: String,
        val small_url:String,
        val id: Int
    )
}
