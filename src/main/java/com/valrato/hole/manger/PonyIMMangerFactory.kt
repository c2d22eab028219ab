/*
 * A function object where each call builds and returns a new PonyIMManger.
 */
package com.valrato.hole.manger

internal object PonyIMMangerFactory : ()-> PonyIMManger{
    override fun invoke(): PonyIMManger {
        return  PonyIMManger()
    }
}
