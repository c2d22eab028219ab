/*
 * Builds a share dialog for a BarHouseEntity passed in the fragment arguments. It fills the poster
 * views with the entity's name, description and link, plus a QR code of the link, and shows five
 * channel entries in a grid. Tapping an entry draws poster_layout into a bitmap, falling back to
 * the share_img drawable when no bitmap can be made. The first four entries send that image
 * through a UMeng ShareAction to WeChat, WeChat Moments, QQ or QZone. The fifth asks for storage
 * permission and writes the image to the gallery through a temporary JPEG in the cache directory.
 */
package com.valrato.hole.ui.dialog

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valrato.hole.R
import com.valrato.hole.adapter.ShareChannelAdapter
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ShareChannelItemEntity
import com.valrato.hole.entity.bar.BarHouseEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.dp2px
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.king.zxing.util.CodeUtils
import com.noober.background.view.BLTextView
import com.permissionx.guolindev.PermissionX
import com.tencent.qcloud.tuikit.tuichat.util.FileUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.io.File
import java.io.OutputStream

class ShareBarHouseDialog : BaseDialogFragment() {

    companion object {
        /**
         * The entity is stored under "param_model_key", and initView reads it back with the same
         * key, so the two strings must match.
         */
        fun newInstance(barHouse: BarHouseEntity): ShareBarHouseDialog {
            return ShareBarHouseDialog().apply {
                this.arguments = Bundle().apply {
                    this.putSerializable("param_model_key", barHouse)
                }
            }
        }
    }

    /**
     * Lazy, so the single adapter attached to the RecyclerView in initView is the same one that
     * initData fills and gives a click listener.
     */
    private val adapter by lazy { ShareChannelAdapter() }

    /**
     * Holds the explanation dialog shown while storage permission is requested. checkPermission
     * dismisses any earlier one before making a new one and clears it to null once the request
     * returns.
     */
    var permissionTipsDialog: PermissionTipsDialog? = null

    override fun layoutId() = R.layout.dialog_share_bar_house

    override fun initView() {
        val params = requireArguments().getSerializable("param_model_key") as BarHouseEntity
        if (params.isNull()) {
            toast(R.string.abnormal_audio_data_file_please_try_again)
            dismiss()
        } else {
            requireView().findViewById<TextView>(R.id.tv_name).text = params.name
            requireView().findViewById<TextView>(R.id.tv_content).text = params.desc
            requireView().findViewById<TextView>(R.id.tv_link).text = params.link
            // The QR bitmap for the link is built synchronously at 58dp converted to pixels, and
            // Glide only displays that ready bitmap in qr_iv.
            Glide.with(this).load(
                CodeUtils.createQRCode(
                    params.link,
                    requireContext().dp2px(58)
                )
            ).into(requireView().findViewById<ImageView>(R.id.qr_iv))
        }

        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            this.adapter = this@ShareBarHouseDialog.adapter
            // A span of 5 matches the five entries set in initData, so they fill exactly one row.
            this.layoutManager = GridLayoutManager(requireContext(), 5)
        }

        requireView().findViewById<BLTextView>(R.id.btn_cancel).clickNoRepeat { dismiss() }
        // Tapping the poster area dismisses the dialog, the same as the cancel button.
        requireView().findViewById<RelativeLayout>(R.id.poster_layout).clickNoRepeat { dismiss() }
    }

    override fun initData() {
        adapter.setList(
            listOf(
                ShareChannelItemEntity("微信邀请", R.drawable.wechat_icon),
                ShareChannelItemEntity("朋友圈邀请", R.drawable.wechat_pyq_icon),
                ShareChannelItemEntity("QQ邀请", R.drawable.qq_icon),
                ShareChannelItemEntity("QQ空间邀请", R.drawable.qqspace_icon),
                ShareChannelItemEntity("保存海报", R.drawable.poster_icon)
            )
        )

        // Positions follow the order of the list above, so reordering or adding entries means
        // updating this when block too.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                // Passes no platform, so shareImage uses its default of WEIXIN.
                0 -> shareImage(
                    createUMImage(getBitmapByView(requireView().findViewById<RelativeLayout>(R.id.poster_layout)))
                )

                1 -> shareImage(
                    createUMImage(getBitmapByView(requireView().findViewById<RelativeLayout>(R.id.poster_layout))),
                    SHARE_MEDIA.WEIXIN_CIRCLE
                )

                2 -> shareImage(
                    createUMImage(getBitmapByView(requireView().findViewById<RelativeLayout>(R.id.poster_layout))),
                    SHARE_MEDIA.QQ
                )

                3 -> shareImage(
                    createUMImage(getBitmapByView(requireView().findViewById<RelativeLayout>(R.id.poster_layout))),
                    SHARE_MEDIA.QZONE
                )

                // The last entry saves the poster locally instead of sharing it, and it goes
                // through the permission request first.
                4 -> checkPermission()
                else -> toast("暂不支持")
            }
        }
    }


    /**
     * 保存照片到相册中
     */
    fun saveImage(bitmap: Bitmap, errorMsg: String = "海报保存成功失败") {
        // Both are declared outside the try so the finally block can close the stream and delete
        // the temporary file even when compress or the gallery copy throws.
        var ops: OutputStream? = null
        var file: File? = null
        try {
            // A millisecond timestamp keeps names distinct between saves, and the finally block
            // deletes this cache file whatever the outcome.
            file = File(requireContext().cacheDir, "hole_bar_" + System.currentTimeMillis())

            ops = file.outputStream()

            // JPEG has no alpha channel, so any transparency in the ARGB_8888 capture is not kept
            // in the saved file.
            bitmap.compress(
                Bitmap.CompressFormat.JPEG, 100, ops
            )
            // The boolean returned by FileUtil.saveImageToGallery decides between the success
            // toast and errorMsg.
            if (FileUtil.saveImageToGallery(requireContext(), file.absolutePath)) toast("海报保存成功")
            else toast(errorMsg)
        } catch (e: Exception) {
            e.printStackTrace()
            toast(errorMsg)
        } finally {
            ops?.close()
            file?.delete()
        }
    }


    private fun shareImage(media: UMImage, shareMedia: SHARE_MEDIA = SHARE_MEDIA.WEIXIN) {
        val action = ShareAction(requireActivity()).setPlatform(shareMedia)
        // The thumbnail is a second UMImage built from the same image's bitmap, through
        // createUMImage.
        media.setThumb(createUMImage(media.asBitmap()))
        // Only a result or an error shows a toast, while start and cancel are silent.
        action.withMedia(media).setCallback(object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA?) {
            }

            override fun onResult(platform: SHARE_MEDIA?) {
                toast("已分享")
            }

            override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
                toast("分享失败")
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
            }
        }).share()
    }


    private fun checkPermission() {
        // Dismissing the earlier tips dialog first stops repeated taps from stacking several of
        // them.
        permissionTipsDialog?.dismiss()
        permissionTipsDialog = PermissionTipsDialog(
            "设备权限使用说明",
            "方便您保存照片和视频到你的设备"
        ).apply { show(this@ShareBarHouseDialog.parentFragmentManager, "") }

        PermissionX.init(this).permissions(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        ).request { granted, _, _ ->
            permissionTipsDialog?.dismiss()
            permissionTipsDialog = null
            // The poster is captured at the moment permission is granted. If capture returns null,
            // Glide loads share_img asynchronously and saves it once it is ready.
            if (granted) {
                val bitmap =
                    getBitmapByView(requireView().findViewById<RelativeLayout>(R.id.poster_layout))
                // 拿到了权限
                if (bitmap == null) {
                    // 读取错误，使用他的图
                    Glide.with(this@ShareBarHouseDialog).asBitmap()
                        .load(R.drawable.share_img).dontAnimate()
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                saveImage(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                } else {
                    // 正常读取到图片 拿到 Bitmap 保存就行
                    saveImage(bitmap)
                }
            }

            // Without permission the same capture and save are still attempted, but a failure
            // shows the longer message that asks the user to check storage permission.
            if (!granted) {
                // 设备没有权限
                val bitmap =
                    getBitmapByView(requireView().findViewById<RelativeLayout>(R.id.poster_layout))
                if (bitmap == null) {
                    Glide.with(this@ShareBarHouseDialog).asBitmap()
                        .load(R.drawable.share_img).dontAnimate()
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                saveImage(resource, "海报保存成功失败,请确认文件存储权限是否授予")
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                } else {
                    saveImage(bitmap, "海报保存成功失败,请确认文件存储权限是否授予")
                }
            }
        }
    }


    /**
     * 将给定的view转换成bitmap
     *
     * @param view view
     * @return bitmap
     */
    private fun getBitmapByView(view: View): Bitmap? {
        // The laid-out size is used when there is one. A view that has not been laid out reports
        // 0, so it is measured with UNSPECIFIED specs to get its natural size.
        var width: Int = view.width
        var height: Int = view.height
        if (width <= 0 || height <= 0) {
            val widthSpec =
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            val heightSpec =
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            view.measure(widthSpec, heightSpec)
            width = view.measuredWidth
            height = view.measuredHeight
        }
        if (width > 0 && height > 0) {
            // For example, a 300×400 px poster gives a 300×400 ARGB_8888 bitmap, which is
            // 300·400·4 = 480,000 bytes.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val cacheCanvas = Canvas(bitmap)
            // A view that already has bounds is laid out again at its current position. Otherwise
            // it is placed at the origin with its measured size, so draw has bounds to render
            // into.
            if (view.right > 0 && view.bottom > 0) {
                view.layout(view.left, view.top, view.right, view.bottom)
                view.draw(cacheCanvas)
            } else {
                view.layout(0, 0, width, height)
                view.draw(cacheCanvas)
            }
            return bitmap
        }
        // Null means even measuring gave a zero size, and every caller then falls back to
        // share_img.
        return null
    }


    private fun createUMImage(bitmap: Bitmap?): UMImage {
        // A null capture becomes the bundled share_img resource, so sharing always has an image to
        // send.
        val shareImg: UMImage = if (null == bitmap) {
            // 没生成图，使用默认图
            UMImage(
                requireContext(),
                R.drawable.share_img
            )

        } else {
            // 使用合成的图
            UMImage(requireContext(), bitmap)
        }
        return shareImg
    }

}
