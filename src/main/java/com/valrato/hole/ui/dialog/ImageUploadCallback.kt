/*
 * Receives the URLs from a photo upload, stores the first one in the shared holder, then sends the
 * reply.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import kotlin.jvm.internal.Ref

class ImageUploadCallback(
    private val imageURL: Ref.ObjectRef<String>,
    private val reply: () -> Unit,
    private val dialog: BottleContentDialog
) : (List<String>?) -> Unit {

    override fun invoke(result: List<String>?) {
        val list = result

        // A null or empty list shows an upload-failure toast and sends no reply.
        if (list.isNullOrEmpty()) {
            dialog.toast(R.string.upload_failed_please_try_again)
            return
        }

        imageURL.element = list.first()

        reply()
    }
}
