package com.valrato.hole.entity

/** A selectable tag: the text shown, the key sent to the server, and whether it is picked. */
data class KTagBean(val tagName: String, val key: String, var isChecked: Boolean)
