/*
 * Decides what tapping reply does, based on the current bottle's interaction type. Photo exchange
 * asks for picture permission and goes through gallery pick and upload. Voice exchange opens a
 * recorder and uploads the clip. Shell bottles request purchase content, and any other type
 * replies with the typed text. Fresh holders for the image URL, voice URL and voice length are
 * made on each tap and shared with one ReplyAction, so the async steps fill them before reply()
 * reads them.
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

class ReplyClickAction(
    private val bottleDialog: BottleContentDialog
) : () -> Unit {
    override fun invoke() {
        val imageURL = Ref.ObjectRef<String>()
        val voiceURL = Ref.ObjectRef<String>()
        val voiceSec = Ref.IntRef()
        val reply = ReplyAction(bottleDialog, imageURL, voiceURL, voiceSec)
        // currentBottle must be set when the user taps, because !! throws otherwise.
        when (bottleDialog.currentBottle!!.interaction_type) {
            BottleGameType.EXCHANGE_PHOTO.typeName() -> {
                PermissionTipsDialogService.showForPictureSelector(
                    bottleDialog, GalleryPermissionCallback(
                        bottleDialog,
                        bottleDialog, imageURL, reply
                    )
                )
            }

            BottleGameType.EXCHANGE_VOICE.typeName() -> {
                RecordAudioDialog.newInstance()
                    .setCustomCallback(object :
                        (Int, Any?) -> Unit {
                        override fun invoke(p1: Int, data: Any?) {
                            // A null result skips the upload entirely.
                            val info = data as RecordInfo?
                            if (info != null) {
                                FileUploader.upload(
                                    bottleDialog,
                                    AliOSSUploadScene.BOTTLE_VOICE,
                                    listOf(info.path),
                                    object : (List<String>?) -> Unit {
                                        override fun invoke(other: List<String>?) {
                                            // Replies only when the upload returned at least one
                                            // URL and none of them is empty. A null list or [""]
                                            // is dropped with no message.
                                            if (!other.isNullOrEmpty() && "" !in other) {
                                                voiceURL.element = other.first()
                                                // The recording's duration is what gets sent as
                                                // voice_sec.
                                                voiceSec.element = info.duration
                                                reply()
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    })
                    .show(bottleDialog.parentFragmentManager, "")
            }

            BottleGameType.SHELL.typeName() -> {
                //贝壳支付
                val viewModel = bottleDialog.mViewModel
                val body = basePostBody()
                // The id is prefixed, so bottle 42 is sent as sell_bottle_42; this path sends no
                // reply itself.
                body["sell_bottle_id"] = "${"sell_bottle_"}${bottleDialog.currentBottle!!.bottle_id}"
                body.sign()
                viewModel.getWXPurchaseContent(body)
            }

            else -> {
                val et = bottleDialog.requireView().findViewById<BLEditText>(R.id.bottle_reply_et)
                // The first tap on an empty, unfocused field only focuses it and brings up the
                // keyboard. A later tap with the field still blank shows the toast instead.
                if (!et.hasFocus() && et.text.isNullOrBlank()) {
                    et.isFocusable = true
                    et.isFocusableInTouchMode = true
                    et.requestFocus()
                    bottleDialog.requireView().findViewById<BLEditText>(R.id.bottle_reply_et)
                        .postDelayed({
                            val editText = bottleDialog.view
                                ?.findViewById<BLEditText>(R.id.bottle_reply_et) ?: return@postDelayed
                            val imm: InputMethodManager =
                                editText.context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                        }, 300)
                    return
                }

                if (et.text.isNullOrBlank()) {
                    bottleDialog.toast(R.string.please_enter_the_response_content)
                    return
                }
                // Reached only with non-blank text; ReplyAction reads the field itself.
                reply()
            }
        }
    }
}
