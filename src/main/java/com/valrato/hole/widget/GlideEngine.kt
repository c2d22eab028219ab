/*
 * Gives PictureSelector a preconfigured image gallery and an ImageEngine whose four load calls all
 * go through Glide. Pickers start from the gallery model. The engine then serves plain loads,
 * preview loads that switch between a normal and a long-image view, folder covers and grid
 * thumbnails.
 */
package com.valrato.hole.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** The gallery the image pickers open: images with preview, compressed (quality 20, from 200 KB), loaded by Glide. */
fun imageGallery(activity: Activity): PictureSelectionModel = PictureSelector.create(activity)
    .openGallery(PictureMimeType.ofImage())
    .isPreviewImage(true)
    .isCompress(true)
    .compressQuality(20)
    .minimumCompressSize(200)
    .imageEngine(GlideEngine())
    .isAndroidQTransform(true)

/** PictureSelector's image loading, done by Glide. */
class GlideEngine : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        // Plain load at the view's size, with no loading callbacks.
        Glide.with(context).load(url).into(imageView)
    }

    /** Preview image: a long image goes to the scalable view, any other to the plain one. */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // Loaded as a bitmap so that its width and height can pick the view before it is shown.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // On failure the loading indicator is hidden and no image is set.
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                // Loading is hidden before the null check so that a null result cannot leave the
                // indicator showing.
                callback?.onHideLoading()
                resource ?: return
                // Without a long view, every image takes the plain path however tall it is.
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                imageView.visibility = if (isLong) View.GONE else View.VISIBLE
                longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
                if (isLong) {
                    longImageView!!.setQuickScaleEnabled(true)
                    longImageView.setZoomEnabled(true)
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    // The long image opens with scale 0, centre (0, 0) and orientation 0.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers ask for 180×180, which sizeMultiplier halves to 90×90, cropped to the
        // centre.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid thumbnails load at a fixed 200×200, centre-cropped, rather than at the cell's own
        // size.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }
}
