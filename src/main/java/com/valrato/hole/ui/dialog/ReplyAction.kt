/*
 * Sends a reply to the current bottle. It stores the typed text on the dialog and on the bottle,
 * then builds a signed request that also carries any image or voice URL set by earlier upload
 * steps. It submits the request through the view model and logs an analytics event.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.sign
import com.valrato.hole.utils.onEvent
import com.noober.background.view.BLEditText
import kotlin.jvm.internal.Ref

class ReplyAction(
    private val bottleDialog: BottleContentDialog,
    private val imageURL: Ref.ObjectRef<String>,
    private val voiceURL: Ref.ObjectRef<String>,
    private val voiceSec: Ref.IntRef
) : () -> Unit {
    override fun invoke() {
        bottleDialog.lastReplayContent = bottleDialog.requireView()
            .findViewById<BLEditText>(R.id.bottle_reply_et).text.toString()
        // The replied bottle is kept in preTmpBottle so it stays reachable after currentBottle
        // moves on.
        bottleDialog.preTmpBottle = bottleDialog.currentBottle
        bottleDialog.currentBottle!!.share_replay = bottleDialog.lastReplayContent
        val viewModel = bottleDialog.mViewModel
        val body = basePostBody()
        body["bottle_id"] = bottleDialog.currentBottle!!.bottle_id
        body["reply_content"] = bottleDialog.lastReplayContent
        // Holders that were never set are sent as empty strings, and voice_sec as 0, which is what
        // a text-only reply carries.
        body["image_url"] = (imageURL.element ?: "")
        body["voice_url"] = (voiceURL.element ?: "")
        body["voice_sec"] = voiceSec.element
        // When the dialog has no bottleSource, cabinet is sent.
        body["source"] = (bottleDialog.bottleSource ?: "cabinet")
        body.sign()
        viewModel.recordReplyBottle(body)
        onEvent(bottleDialog.context, "reply_bottle", "回应过瓶子", 1)
    }
}
