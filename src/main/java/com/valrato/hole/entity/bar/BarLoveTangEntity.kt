/*
 * Holds a title, header strings, a description, a background image, two button labels with a tip
 * for the right one, and a maximum match time in seconds.
 */
package com.valrato.hole.entity.bar

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BarLoveTangEntity(
    val title: String,
    val headers: List<String>,
    val des: String,
    val bg_img: String,
    val left_button_title: String,
    val right_button_title: String,
    val right_button_tip: String,
    val max_match_sec: Int
) : Parcelable
