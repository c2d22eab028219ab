package com.valrato.hole.ui.activity.chat

import com.valrato.hole.R
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.toast

class FlashPhotoUploadHandler(private val owner: MyC2CChatActivity) : (List<String>?) -> Unit {
    override fun invoke(allUrls: List<String>?) {
        // Any result dismisses the loading indicator; a null or empty one is toasted as a failure.
        // Only the first URL is sent.
        owner.dismissLoading()
        if (!allUrls.isNullOrEmpty()) {
            val body = basePostBody()
            body["photo_url"] = allUrls.first()
            // The user id follows the 5-character prefix of the chat id
            body["to_user_id"] = owner.chatId!!.substring(5, owner.chatId!!.length).toInt()
            owner.mViewModel.sendFlashPhoto(body)
        } else {
            owner.toast(R.string.image_upload_failed_please_try_again)
        }
    }
}
