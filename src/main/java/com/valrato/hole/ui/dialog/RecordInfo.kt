package com.valrato.hole.ui.dialog

/** A recorded voice clip: its file and its length in whole seconds. */
data class RecordInfo(val path: String, val duration: Int)
