package com.valrato.hole.widget.autolink

import android.util.Patterns
import java.util.regex.Pattern

/** What AutoLinkTextView turns into links. */
sealed class Mode(val modeName: String)

object MODE_HASHTAG : Mode("Hashtag")

object MODE_MENTION : Mode("Mention")

object MODE_PHONE : Mode("Phone")

object MODE_EMAIL : Mode("Email")

object MODE_URL : Mode("Url")

/** Links every match of any of the given regular expressions. */
class MODE_CUSTOM(vararg val regex: String) : Mode("Custom")

val HASH_TAG_PATTERN: Pattern = Pattern.compile("(?<![\\w#])#[\\p{L}0-9_]+")

val MENTION_PATTERN: Pattern = Pattern.compile("(?<![\\w@])@[\\p{L}0-9_.]+")

val PHONE_PATTERN: Pattern = Patterns.PHONE

val EMAIL_PATTERN: Pattern = Patterns.EMAIL_ADDRESS

val URL_PATTERN: Pattern = Patterns.WEB_URL
