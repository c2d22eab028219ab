/*
 * Each call builds a fullscreen Dialog around a new DraggableImageGalleryViewer and closes the
 * dialog when the viewer reports a dismiss. An empty list shows nothing.
 */
package com.valrato.hole.third

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import com.draggable.library.extension.entities.DraggableImageInfo
import com.valrato.hole.widget.DraggableImageGalleryViewer

/** Opens images (URLs or local paths) full screen in a DraggableImageGalleryViewer. */
object ImageViewerHelperV2 {

    fun showImages(context: Context, images: List<String>, index: Int, withDownload: Boolean) {
        if (images.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val viewer = DraggableImageGalleryViewer(context)
        viewer.setActionListener(object : DraggableImageGalleryViewer.ActionListener {
            override fun onShown(startIndex: Int) {}
            override fun onSwipe(index: Int) {}
            override fun onChangeImage(index: Int) {}
            // Only dismissal is handled, so closing the viewer by its own gesture also ends the
            // dialog.
            override fun onDismiss(index: Int, dismissType: DraggableImageGalleryViewer.DismissType) = dialog.dismiss()
        })
        dialog.setContentView(viewer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Back is consumed only on key up, and only when closeWithAnimator returns true; otherwise
        // the dialog's default back handling runs.
        dialog.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && viewer.closeWithAnimator()
        }
        // The same string fills both of the first two DraggableImageInfo fields, and index picks
        // the image shown first.
        viewer.showImagesWithAnimator(images.map { DraggableImageInfo(it, it, showDownLoadBtn = withDownload) }, index)
        dialog.show()
    }
}
