/*
 * Holds the action name for the local coin-purchase broadcast.
 */
package com.valrato.hole.utils

class PayConstant {
    companion object {
        const val ON_BUY_COIN_SUCCEEDED = "ON_BUY_COIN_SUCCEEDED"
    }
}
