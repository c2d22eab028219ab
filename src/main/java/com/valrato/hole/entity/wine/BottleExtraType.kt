/*
 * Maps each bottle attachment kind to a fixed type string, returned by typeName.
 */
package com.valrato.hole.entity.wine

enum class BottleExtraType {
    PHOTO {
        override fun typeName(): String {
            return "BottleContentExtraTypeImage"
        }
    },
    VOICE {
        override fun typeName(): String {
            return "BottleContentExtraTypeVoice"
        }
    },
    VIDEO {
        override fun typeName(): String {
            return "BottleContentExtraTypeVideo"
        }
    }
    ;

    /**
     * Abstract, so every constant must supply its own string.
     */
    abstract fun typeName(): String
}
