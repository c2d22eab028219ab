/*
 * Pairs a purchase status code, one of the constants below, with a message; the defaults mean
 * success.
 */
package com.valrato.hole.entity.vip

const val SDK_SUCCESS = 0
const val SDK_CANCEL = 1
const val SDK_ERROR = 2
const val SDK_OTHER_ERROR = 3

data class SDKPurchaseResult(
    val code: Int = SDK_SUCCESS,
    val message: String = ""
)
