package com.valrato.hole.widget.autolink

/** One linked match: its place in the text, the matched text and the mode that found it. */
data class AutoLinkItem(val startPoint: Int, val endPoint: Int, val originalText: String, val mode: Mode)
