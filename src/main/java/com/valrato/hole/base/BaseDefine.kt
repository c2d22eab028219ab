/*
 * Holds one global flag, DEBUG, fixed at false as a read-only val.
 */
package com.valrato.hole.base

object BaseDefine {
    val DEBUG: Boolean = false
}
