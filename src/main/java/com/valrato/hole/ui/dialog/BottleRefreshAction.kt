/*
 * Loads the next bottle and marks the current one as read, passing the current bottle id to both
 * requests.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.sign

class BottleRefreshAction(private val host: BottleContentDialog) : () -> Unit {

    override fun invoke() {
        val getContent = basePostBody().also {
            // With no current bottle the id falls back to 0 and the source to cabinet.
            it["bottle_id"] = host.currentBottle?.bottle_id ?: 0L
            it["source"] = host.bottleSource ?: "cabinet"
        }
        host.getBottleContent(getContent)
        val readBottle = basePostBody().also {
            it["bottle_id"] = host.currentBottle!!.bottle_id
        }
        // Only the read request is signed here before it goes to the view model.
        readBottle.sign()
        host.mViewModel.readBottle(readBottle)
    }
}
