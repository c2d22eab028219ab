/*
 * Runs when the user submits a reply to the current bottle and chooses a path from the bottle's
 * interaction type. Photo and voice exchanges first collect and upload media, then write the URL
 * into holders that the ReplyCallback built here also holds, so the reply sent later carries it. A
 * SHELL bottle sends a purchase-content request instead of a reply. Any other type is a text
 * reply, which is sent only once the reply field has text.
 */
package com.valrato.hole.ui.dialog

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.valrato.hole.R
import com.valrato.hole.entity.wine.BottleGameType
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.FileUploader
import com.noober.background.view.BLEditText
import kotlin.jvm.internal.Ref

class ReplySubmitAction(
    private val dialog: BottleContentDialog
) : () -> Unit {

    override fun invoke() {
        // These holders start empty and are filled by the upload callbacks before reply() runs; a
        // text reply leaves them empty.
        val imageURL = Ref.ObjectRef<String>()
        val voiceURL = Ref.ObjectRef<String>()
        val voiceSec = Ref.IntRef()
        val reply: () -> Unit = ReplyCallback(dialog, imageURL, voiceURL, voiceSec)

        dialog.apply {
            // currentBottle must be set whenever this runs, because every type check dereferences
            // it with !!.
            if (currentBottle!!.interaction_type == BottleGameType.EXCHANGE_PHOTO.typeName()) {
                // PictureSelectCallback receives imageURL and reply, so a photo reply is sent from
                // there rather than from this method.
                PermissionTipsDialogService.showForPictureSelector(
                    this,
                    PictureSelectCallback(this, this, imageURL, reply)
                )
                return
            }

            if (currentBottle!!.interaction_type == BottleGameType.EXCHANGE_VOICE.typeName()) {
                // For a voice exchange, the reply waits for the upload. A failed upload (an empty
                // list or URL) sends nothing and shows no message.
                RecordAudioDialog.newInstance()
                    .setCustomCallback { _, data ->
                        (data as RecordInfo?)?.also { info ->
                            // Upload audio file first.
                            FileUploader.upload(this, AliOSSUploadScene.BOTTLE_VOICE, listOf(info.path)) { urls ->
                                urls.takeUnless { it.isEmpty() || "" in it }?.also {
                                    voiceURL.element = it.first()
                                    voiceSec.element = info.duration
                                    reply()
                                }
                            }
                        }
                    }
                    .show(parentFragmentManager, "")
                return
            }

            if (currentBottle!!.interaction_type == BottleGameType.SHELL.typeName()) {
                // Sends a request keyed by the bottle id with a sell_bottle_ prefix, so a
                // bottle_id of 42 is sent as sell_bottle_42.
                mViewModel.getWXPurchaseContent(
                    basePostBody().also { param ->
                        param["sell_bottle_id"] = "sell_bottle_${currentBottle!!.bottle_id}"
                        param.sign()
                    }
                )
                return
            }

            // A first tap on an empty, unfocused field only focuses it and opens the keyboard, so
            // sending a reply needs another tap after typing.
            if (!requireView().findViewById<BLEditText>(R.id.bottle_reply_et).hasFocus() && requireView().findViewById<BLEditText>(R.id.bottle_reply_et).text.isNullOrBlank()) {
                requireView().findViewById<BLEditText>(R.id.bottle_reply_et).isFocusable = true
                requireView().findViewById<BLEditText>(R.id.bottle_reply_et).isFocusableInTouchMode = true
                requireView().findViewById<BLEditText>(R.id.bottle_reply_et).requestFocus()
                // The keyboard toggle waits 300 ms and looks up the view again, and does nothing
                // if the dialog's view is gone by then.
                requireView().findViewById<BLEditText>(R.id.bottle_reply_et).postDelayed({
                    val editText = view?.findViewById<BLEditText>(R.id.bottle_reply_et) ?: return@postDelayed
                    (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        0,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }, 300)
                return
            }

            // Reached when the field already has focus but is still blank.
            if (requireView().findViewById<BLEditText>(R.id.bottle_reply_et).text.isNullOrBlank()) {
                toast(R.string.please_enter_the_response_content)
                return
            }

            reply()
        }
    }
}
