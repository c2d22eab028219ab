/*
 * Maps each bottle game kind to a fixed type string through typeName, one string per constant.
 */
package com.valrato.hole.entity.wine

enum class BottleGameType {
    SHELL {
        override fun typeName(): String {
            return "sell_photos"
        }
    },
    EXCHANGE_PHOTO {
        override fun typeName(): String {
            return "pic_game"
        }
    },
    EXCHANGE_VOICE {
        override fun typeName(): String {
            return "voice_game"
        }
    },
    EXCHANGE_SECRET {
        override fun typeName(): String {
            return "secret_game"
        }
    }
    ;

    /**
     * Abstract with no shared default, so any new constant must override it.
     */
    abstract fun typeName(): String
}
