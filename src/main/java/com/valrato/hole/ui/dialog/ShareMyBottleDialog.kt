/*
 * A bottom-sheet dialog that renders the user's bottle statistics and a QR code into a poster
 * view, then shares that poster as an image or saves it to the gallery. The entity arrives through
 * fragment arguments set by newInstance and is read in initView, which fills the poster; initData
 * then fills the channel grid, whose click positions pick the action. Sharing snapshots the poster
 * with getBitmapByView, wraps it with createUMImage and hands it to shareImage. Saving first asks
 * for storage permissions in checkPermission and then writes the snapshot through saveImage.
 */
package com.valrato.hole.ui.dialog

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valrato.hole.R
import com.valrato.hole.adapter.ShareChannelAdapter
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ShareChannelItemEntity
import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.dp2px
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.google.android.material.imageview.ShapeableImageView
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

class ShareMyBottleDialog : BaseDialogFragment() {

    /**
     * Created anew each time checkPermission runs, shown while the system permission prompt is
     * pending, and dismissed in the request callback whatever the result.
     */
    var permissionTipsDialog: PermissionTipsDialog? = null

    /**
     * Built lazily on first use, so initView can attach it to the RecyclerView before initData
     * supplies its items.
     */
    private val adapter: ShareChannelAdapter by lazy { ShareChannelAdapter() }

    override fun layoutId(): Int = R.layout.dialog_share_my_bottle

    override fun initView() {
        dialog?.window?.setWindowAnimations(R.style.dialog_from_bottom_anim_slow)
        // The key must match the one used in newInstance; if the argument is absent,
        // getSerializable yields null and the cast to a non-null type throws, so this dialog must
        // be created through newInstance.
        val entity: BottleContentEntity =
            requireArguments().getSerializable("param_model_key") as BottleContentEntity
        if (entity.isNull()) {
            toast(R.string.abnormal_audio_data_file_please_try_again)
            dismiss()
        } else {
            // The avatar and nickname come from the logged-in user, not from the entity; with no
            // user info loaded, a null URL and null text are passed on.
            Glide.with(requireView().findViewById<ShapeableImageView>(R.id.iv_avatar))
                .load(UserInfoManger.instance.userInfo?.avatar)
                .into(requireView().findViewById<ShapeableImageView>(R.id.iv_avatar))
            requireView().findViewById<TextView>(R.id.tv_nickname).text =
                UserInfoManger.instance.userInfo?.nickname
            requireView().findViewById<TextView>(R.id.tv_user_des).text =
                entity.share_user_days
            requireView().findViewById<TextView>(R.id.tv_title_1).text =
                entity.share_week_user_rank
            requireView().findViewById<TextView>(R.id.tv_title_2).text =
                entity.share_user_send_bottles
            requireView().findViewById<TextView>(R.id.tv_title_3).text =
                entity.share_user_look_bottles
            requireView().findViewById<TextView>(R.id.tv_title_4).text =
                entity.share_user_chat_hours
            requireView().findViewById<TextView>(R.id.tv_title_5).text =
                entity.share_user_friends

            // The QR image is generated from the share link at 58 dp converted to pixels, so it
            // matches the view size on each screen density, and is then shown through Glide.
            Glide.with(this)
                .load(
                    CodeUtils.createQRCode(
                        entity.share_card_link,
                        requireContext().dp2px(58)
                    )
                )
                .into(requireView().findViewById<ImageView>(R.id.qr_iv))

        }
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter
        // Five columns, one for each of the five channels added in initData, keep every channel on
        // a single row.
        rv.layoutManager = GridLayoutManager(requireContext(), 5)

        val btnCancel = requireView().findViewById<BLTextView>(R.id.btn_cancel)
        btnCancel.clickNoRepeat { dismiss() }

        val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
        posterLayout.clickNoRepeat {

        }
    }

    override fun initData() {
        // The order of this list is what the click listener relies on: positions 0 to 3 are share
        // targets and position 4 saves to the gallery, so reordering entries means changing the
        // when branches as well.
        adapter.setList(
            mutableListOf(
                ShareChannelItemEntity("微信", R.drawable.wechat_icon),
                ShareChannelItemEntity("朋友圈", R.drawable.wechat_pyq_icon),
                ShareChannelItemEntity("QQ", R.drawable.qq_icon),
                ShareChannelItemEntity("QQ空间", R.drawable.qqspace_icon),
                ShareChannelItemEntity("保存相册", R.drawable.poster_icon),
            )
        )
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    // The poster is captured again on every click, so the image always matches
                    // what the dialog shows at that moment; if capture fails, createUMImage falls
                    // back to the bundled share image.
                    val posterLayout =
                        requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    shareImage(
                        createUMImage(getBitmapByView(posterLayout)),
                        SHARE_MEDIA.WEIXIN
                    )//分享到微信会话
                }

                1 -> {
                    val posterLayout =
                        requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    shareImage(
                        createUMImage(getBitmapByView(posterLayout)),
                        SHARE_MEDIA.WEIXIN_CIRCLE
                    )//分享到微信朋友圈
                }

                2 -> {
                    val posterLayout =
                        requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    shareImage(
                        createUMImage(getBitmapByView(posterLayout)),
                        SHARE_MEDIA.QQ
                    )//分享到qq
                }

                3 -> {
                    val posterLayout =
                        requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    shareImage(
                        createUMImage(getBitmapByView(posterLayout)),
                        SHARE_MEDIA.QZONE
                    )//分享到qq空间
                }

                // Saving needs storage access, so it goes through the permission flow instead of
                // calling saveImage directly.
                4 -> checkPermission()
                else -> {
                    toast("暂不支持")
                }
            }
        }
    }

    /**
     * 分享图片
     * @param thumbImage 分享的图片
     * @param mediaType 分享的方式
     */
    private fun shareImage(
        thumbImage: UMImage,
        mediaType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN
    ) {
        // The action is tied to the hosting activity, which the sharing library needs to open the
        // target app.
        val act = ShareAction(requireActivity())
        act.setPlatform(mediaType)
        // The thumbnail is a second UMImage built from the same image's bitmap, so the preview
        // shown by the target app matches the full image.
        thumbImage.setThumb(createUMImage(thumbImage.asBitmap()))
        act.withMedia(thumbImage)
            .setCallback(object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {}
                override fun onResult(p0: SHARE_MEDIA?) {
                    toast("已分享")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    toast("分享失败")
                }

                override fun onCancel(p0: SHARE_MEDIA?) {}
            })
            .share()
    }

    /**
     * 检查权限
     */
    private fun checkPermission() {
        permissionTipsDialog = PermissionTipsDialog(
            "设备权限使用说明",
            "方便您保存照片和视频到你的设备"
        )
        permissionTipsDialog?.show(parentFragmentManager, "")

        val permissions = ArrayList<String>()
        // From Android R onward only read access is requested; on older versions both read and
        // write are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions.add(READ_EXTERNAL_STORAGE)
        } else {
            permissions.add(READ_EXTERNAL_STORAGE)
            permissions.add(WRITE_EXTERNAL_STORAGE)
        }
        PermissionX.init(this)
            .permissions(permissions)
            .request { allGranted, _, _ ->
                permissionTipsDialog?.dismiss()
                if (allGranted) {
                    val posterLayout =
                        requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    // If the poster cannot be drawn (zero size), Glide loads the bundled share
                    // image as a bitmap and saves that instead, so the user still gets a picture.
                    getBitmapByView(posterLayout)?.let { bitmap ->
                        saveImage(bitmap)
                    } ?: Glide.with(this)
                        .asBitmap()
                        .load(R.drawable.share_img)
                        .dontAnimate()
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                saveImage(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
                // When the permissions are not all granted, the same save is still attempted, only
                // with an error message that points the user to the storage permission.
                if (!allGranted) {
                    val posterLayout =
                        requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    getBitmapByView(posterLayout)?.let { bitmap ->
                        saveImage(bitmap, "海报保存成功失败,请确认文件存储权限是否授予")
                    } ?: Glide.with(this)
                        .asBitmap()
                        .load(R.drawable.share_img)
                        .dontAnimate()
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                saveImage(resource, "海报保存成功失败,请确认文件存储权限是否授予")
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
    }

    /**
     * 将View转化成Bitmap
     */
    private fun getBitmapByView(v: View): Bitmap? {
        var width = v.width
        var height = v.height
        // A view that has not been laid out yet reports zero size, so it is measured with
        // UNSPECIFIED specs to get its natural size; for example, a 0 by 0 poster whose content
        // wants 300 by 500 px yields a 300 by 500 bitmap.
        if (width <= 0 || height <= 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED
            )
            v.measure(spec, spec)
            width = v.measuredWidth
            height = v.measuredHeight
        }
        if (width > 0 && height > 0) {
            val b =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(b)
            // A view that already has bounds is laid out again at its current position; otherwise
            // it is placed at the origin with the measured size, so that draw has valid bounds to
            // paint within.
            if (v.right > 0 && v.bottom > 0) {
                v.layout(v.left, v.top, v.right, v.bottom)
                v.draw(canvas)
            } else {
                v.layout(0, 0, width, height)
                v.draw(canvas)
            }
            return b
        }
        // Returned only when the view still has no positive size after measuring, and callers
        // treat this as the signal to use the fallback image.
        return null
    }

    private fun createUMImage(bitmap: Bitmap?): UMImage {
        // A null bitmap turns into the bundled share image, so shareImage always gets some media
        // to send.
        return if (bitmap == null) UMImage(requireContext(), R.drawable.share_img)
        else UMImage(requireContext(), bitmap)
    }

    fun saveImage(bitmap: Bitmap, errorMsg: String = "海报保存成功失败") {
        var fos: OutputStream? = null
        var tempFile: File? = null
        try {
            // The millisecond timestamp gives each save a distinct file name in the cache
            // directory; the JPEG is written at quality 100 before the file path is handed to the
            // gallery helper.
            tempFile = File(requireContext().cacheDir, "hole_bar_${System.currentTimeMillis()}")
            fos = tempFile.outputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            // The gallery helper decides between success and the caller's error text; any
            // exception while writing shows the same error text.
            if (FileUtil.saveImageToGallery(
                    requireContext(),
                    tempFile.absolutePath
                )
            ) {
                toast("海报保存成功")
            } else
                toast(errorMsg)
        } catch (e: Exception) {
            e.printStackTrace()
            toast(errorMsg)
        } finally {
            // The temporary file is only a step toward the gallery copy, so it is closed and
            // deleted on every path, including failures.
            fos?.close()
            tempFile?.delete()
        }
    }

    companion object {
        /**
         * The only place that sets the argument key initView reads; the entity must be
         * Serializable to go into the Bundle.
         */
        fun newInstance(entity: BottleContentEntity): ShareMyBottleDialog {
            val shareMyBottleDialog = ShareMyBottleDialog()
            val bundle = Bundle()
            bundle.putSerializable("param_model_key", (entity))
            shareMyBottleDialog.arguments = bundle
            return shareMyBottleDialog
        }
    }
}
