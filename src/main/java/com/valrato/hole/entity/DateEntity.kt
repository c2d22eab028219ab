/*
 * Serializable date entry with an index and a mutable selection flag.
 */
package com.valrato.hole.entity

import java.io.Serializable

data class DateEntity(
    val date: String,
    val index: Int,
    var selector: Boolean = false
) : Serializable {

    /**
     * Only the date string is shown when the entry is printed.
     */
    override fun toString(): String {
        return date
    }
}
