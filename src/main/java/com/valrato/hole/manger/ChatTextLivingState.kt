/*
 * Two states, CLOSE then OPEN, so their ordinals are 0 and 1.
 */
package com.valrato.hole.manger

enum class ChatTextLivingState {
    CLOSE, OPEN,
}
