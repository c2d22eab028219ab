/*
 * Finishes the image reply after upload. The first returned URL goes into the shared holder and
 * the reply is sent. A null or empty list hides the loading indicator and shows a failure toast.
 */
package com.valrato.hole.ui.dialog

import com.valrato.hole.R
import com.valrato.hole.extend.toast
import kotlin.jvm.internal.Ref

class UploadedImagesCallback(
    private val imageURL: Ref.ObjectRef<String>,
    private val reply: () -> Unit,
    private val bottleDialog: BottleContentDialog
) : (List<String>?) -> Unit {
    override fun invoke(fileURLs: List<String>?) {
        if (!fileURLs.isNullOrEmpty()) {
            // Only the first URL is kept; the gallery pick is limited to one image.
            imageURL.element = fileURLs.first()
            reply()
        } else {
            bottleDialog.dismissLoading()
            bottleDialog.toast(R.string.upload_failed_please_try_again)
        }
    }
}
