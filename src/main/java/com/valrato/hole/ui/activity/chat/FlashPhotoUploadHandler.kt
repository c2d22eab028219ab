package com.valrato.hole.ui.activity.chat

import com.valrato.hole.extend.basePostBody

class FlashPhotoUploadHandler(private val owner: MyC2CChatActivity) : (List<String>?) -> Unit {
    override fun invoke(allUrls: List<String>?) {
        // A null or empty result returns without dismissing the loading indicator. Only the first
        // URL is sent.
        if (!allUrls.isNullOrEmpty()) {
            owner.dismissLoading()
            val body = basePostBody()
            body["photo_url"] = allUrls.first()
            // The user id follows the 5-character prefix of the chat id
            body["to_user_id"] = owner.chatId!!.substring(5, owner.chatId!!.length).toInt()
            owner.mViewModel.sendFlashPhoto(body)
        }
    }
}
