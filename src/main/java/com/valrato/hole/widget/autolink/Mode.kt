package com.valrato.hole.widget.autolink

import android.util.Log
import java.util.regex.Pattern

/**
 * Maps a mode to the patterns it matches.
 *
 * For MODE_CUSTOM each custom regex is compiled; a regex of two characters or fewer falls back to URL_PATTERN.
 */
internal fun Mode.toPattern(): List<Pattern> = when (this) {
    is MODE_HASHTAG -> listOf(
        HASH_TAG_PATTERN
    )
    is MODE_MENTION -> listOf(
        MENTION_PATTERN
    )
    is MODE_PHONE -> listOf(
        PHONE_PATTERN
    )
    is MODE_EMAIL -> listOf(
        EMAIL_PATTERN
    )
    is MODE_URL -> listOf(
        URL_PATTERN
    )
    is MODE_CUSTOM -> run {
        // The result holds one pattern per custom regex, in the same order.
        this.regex.map {
            // Strings of two characters or fewer, including empty ones, are not compiled and
            // become URL_PATTERN instead.
            if (it.length > 2) {
                Pattern.compile(it)
            } else {
                Log.w(AutoLinkTextView.TAG, "Your custom regex is null, returning URL_PATTERN")
                URL_PATTERN
            }
        }
    }
}
