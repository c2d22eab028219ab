/*
 * Shows a bottom sheet that renders the BottleContentEntity passed in through the arguments as a
 * poster, plus a grid of share channels. initView fills the poster views from the entity. initData
 * fills the channel list and wires its clicks. Channels 0 to 3 snapshot poster_layout with
 * getBitmapByView, wrap the result with createUMImage and hand it to shareImage with the matching
 * SHARE_MEDIA. Channel 4 goes through checkPermission, which shows a tips dialog, requests storage
 * permissions, then snapshots and saves with saveImage. A null snapshot is replaced by the
 * share_img drawable in every path.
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
import android.widget.LinearLayout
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
import com.valrato.hole.entity.wine.BottleExtraType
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
import java.io.FileOutputStream
import java.io.OutputStream

class ShareBottleDialog : BaseDialogFragment() {

    /**
     * Created on first access and shared by initView, which attaches it to the grid, and initData,
     * which fills it and sets its click listener.
     */
    private val adapter by lazy { ShareChannelAdapter() }

    /**
     * Kept in a field so the permission callback in checkPermission can dismiss the same dialog it
     * showed; each call to checkPermission replaces it.
     */
    var permissionTipsDialog: PermissionTipsDialog? = null

    companion object {
        /**
         * Stores the entity under "param_model_key", the same key initView reads back with
         * requireArguments, so a dialog built without this factory fails in initView.
         */
        fun newInstance(entity: BottleContentEntity): ShareBottleDialog {
            val shareBottleDialog = ShareBottleDialog()
            val bundle = Bundle()
            bundle.putSerializable("param_model_key", entity)
            shareBottleDialog.arguments = bundle
            return shareBottleDialog
        }
    }

    override fun initView() {
        dialog?.window?.setWindowAnimations(R.style.dialog_from_bottom_anim_slow)
        // The non-null cast throws if the argument is absent, so the isNull branch below never
        // sees a missing argument.
        val entity = requireArguments().getSerializable("param_model_key") as BottleContentEntity
        if (entity.isNull()) {
            toast(R.string.abnormal_audio_data_file_please_try_again)
            dismiss()
        } else {
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
            tvTitle.text = entity.bottle_type_name
            val tvSubTitle = requireView().findViewById<TextView>(R.id.tv_subtitle)
            tvSubTitle.text = entity.bottle_type_summary
            val ivGender = requireView().findViewById<ImageView>(R.id.iv_user_gender)
            // Only a user_gender of exactly 1 gets boy_icon; every other value, such as 0 or 2,
            // gets girl_icon.
            ivGender.setImageResource(if (entity.user_gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
            val tvUserDes = requireView().findViewById<TextView>(R.id.tv_user_des)
            tvUserDes.text = entity.user_des

            val tvContent = requireView().findViewById<TextView>(R.id.tv_content)
            tvContent.text = entity.content

            // 设置按内容类型区分
            if (entity.content_extra_type == BottleExtraType.PHOTO.typeName()) {
                // 设置图片显示内容，最多显示3张
                if (entity.images.isNotEmpty()) {
                    // Image slot n is shown only when the list has more than n-1 entries. For
                    // example, with 2 images slots 1 and 2 are loaded and slot 3 is set to GONE;
                    // entries past the third are ignored.
                    val ivImg1 = requireView().findViewById<ImageView>(R.id.iv_image_1)
                    ivImg1.visibility = View.VISIBLE
                    // Skips the load when the fragment has no context, which leaves the slot
                    // visible but empty.
                    context?.let {
                        Glide.with(it)
                            .load(entity.images[0])
                            .into(ivImg1)
                    }
                } else {
                    val ivImg1 = requireView().findViewById<ImageView>(R.id.iv_image_1)
                    ivImg1.visibility = View.GONE
                }
                if (entity.images.size > 1) {
                    val ivImg2 = requireView().findViewById<ImageView>(R.id.iv_image_2)
                    ivImg2.visibility = View.VISIBLE
                    context?.let {
                        Glide.with(it)
                            .load(entity.images[1])
                            .into(ivImg2)
                    }
                } else {
                    val ivImg2 = requireView().findViewById<ImageView>(R.id.iv_image_2)
                    ivImg2.visibility = View.GONE
                }
                if (entity.images.size > 2) {
                    val ivImg3 = requireView().findViewById<ImageView>(R.id.iv_image_3)
                    ivImg3.visibility = View.VISIBLE
                    context?.let {
                        Glide.with(it)
                            .load(entity.images[2])
                            .into(ivImg3)
                    }
                } else {
                    val ivImg3 = requireView().findViewById<ImageView>(R.id.iv_image_3)
                    ivImg3.visibility = View.GONE
                }
            } else if (entity.content_extra_type == BottleExtraType.VOICE.typeName()) {
                // For any content_extra_type other than PHOTO or VOICE, neither branch touches the
                // image slots or the voice view.
                val bottleVoice = requireView().findViewById<LinearLayoutCompat>(R.id.bottle_voice_view)
                bottleVoice.visibility = View.VISIBLE
                // 设置语音播放时长
                val tvDuration = requireView().findViewById<TextView>(R.id.tv_duration)
                // Appends a double-prime mark to the seconds value, so a voice_sec of 15 shows as
                // 15″.
                tvDuration.text = "${entity.voice_sec}″"
            }

            // Null and empty are both treated as "no reply", which hides the whole reply
            // container.
            if(entity.share_replay.isNullOrEmpty()) {
                val replayContainer = requireView().findViewById<LinearLayout>(R.id.replay_container)
                replayContainer.visibility = View.GONE
            } else {
                val replayContainer = requireView().findViewById<LinearLayout>(R.id.replay_container)
                replayContainer.visibility = View.VISIBLE
                val tvReplay = requireView().findViewById<TextView>(R.id.tv_replay)
                tvReplay.text = entity.share_replay
            }

            // 设置分享用的描述文本
            if (!entity.share_card_des.isNullOrEmpty()) {
                // When share_card_des is null or empty, the text view is left untouched.
                val tvShareDesc = requireView().findViewById<TextView>(R.id.tv_share_desc)
                tvShareDesc.text = entity.share_card_des
            }

            // 配置二维码
            val qrIv = requireView().findViewById<ImageView>(R.id.qr_iv)
            // The QR bitmap is built synchronously from share_card_link with a side of dp2px(58)
            // pixels; Glide only displays it, bound to this fragment's lifecycle.
            Glide.with(this)
                .load(CodeUtils.createQRCode(entity.share_card_link, requireContext().dp2px(58)))
                .into(qrIv)
        }

        // Runs after the if/else, so the grid and buttons are also set up on the isNull path that
        // has already called dismiss.
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter
        // Five spans for the five channels in initData, so they fit in one row.
        rv.layoutManager = GridLayoutManager(requireContext(), 5)

        val cancelBtn = requireView().findViewById<BLTextView>(R.id.btn_cancel)
        cancelBtn.clickNoRepeat {
            dismiss()
        }

        val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
        posterLayout.clickNoRepeat {
        }
    }

    override fun initData() {
        // List order defines the positions handled in the click listener below, so reordering the
        // entries also requires changing the when branches.
        adapter.setList(listOf(
            ShareChannelItemEntity("微信", R.drawable.wechat_icon),
            ShareChannelItemEntity("朋友圈", R.drawable.wechat_pyq_icon),
            ShareChannelItemEntity("QQ", R.drawable.qq_icon),
            ShareChannelItemEntity("QQ空间", R.drawable.qqspace_icon),
            ShareChannelItemEntity("保存相册", R.drawable.poster_icon)
        ))

        // Each click captures the poster again at click time, so the snapshot includes any images
        // Glide has finished loading by then.
        adapter.setOnItemClickListener { _, _, position ->
            when(position) {
                0 -> {
                    val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    val bitmap = getBitmapByView(posterLayout)
                    // If the snapshot is null, createUMImage falls back to the share_img drawable,
                    // so sharing still goes ahead.
                    shareImage(createUMImage(bitmap), SHARE_MEDIA.WEIXIN)
                }
                1 -> {
                    val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    val bitmap = getBitmapByView(posterLayout)
                    shareImage(createUMImage(bitmap), SHARE_MEDIA.WEIXIN_CIRCLE)
                }
                2 -> {
                    val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    val bitmap = getBitmapByView(posterLayout)
                    shareImage(createUMImage(bitmap), SHARE_MEDIA.QQ)
                }
                3 -> {
                    val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    val bitmap = getBitmapByView(posterLayout)
                    shareImage(createUMImage(bitmap), SHARE_MEDIA.QZONE)
                }
                4 -> {
                    checkPermission()
                }
                else -> {
                    // Reached only if the channel list grows beyond the five positions handled
                    // above.
                    toast("暂不支持")
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.dialog_share_bottle
    }

    /**
     * 保存图片
     */
    fun saveImage(bitmap: Bitmap, errMsg: String = "海报保存成功失败") {
        // Writes the bitmap as a JPEG at quality 100 to a timestamp-named file in cacheDir and
        // passes that path to FileUtil.saveImageToGallery. It toasts success or errMsg depending
        // on the result. The finally block closes the stream and deletes the cache file whatever
        // the outcome. The default errMsg is used after a grant; the denied path passes a longer
        // message.
        var out: OutputStream? = null
        var file: File? = null
        try {
            file = File(requireContext().cacheDir, "hole_bar_" + System.currentTimeMillis())
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            val isSuccess = FileUtil.saveImageToGallery(requireContext(), file.absolutePath)
            if (isSuccess) {
                toast("海报保存成功")
            } else {
                toast(errMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(errMsg)
        } finally {
            out?.close()
            file?.delete()
        }
    }

    /**
     * 分享图片
     */
    private fun shareImage(media: UMImage, mediaType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN) {
        // Builds the share on the hosting activity; requireActivity throws if the fragment is
        // detached.
        val action = ShareAction(requireActivity())
            .setPlatform(mediaType)
        val clipBitmap = media.asBitmap()
        // The thumbnail comes from the same image's bitmap; if asBitmap yields null, createUMImage
        // supplies share_img instead.
        val smallImg = createUMImage(clipBitmap)
        media.setThumb(smallImg)
        action
            .withMedia(media)
            .setCallback(object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {

                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    toast("已分享")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    toast("分享失败")
                }

                override fun onCancel(p0: SHARE_MEDIA?) {

                }
            })
            .share()
    }

    /**
     * 检测权限开启情况
     */
    private fun checkPermission() {
        // The tips dialog appears before the system request and is dismissed first thing in the
        // callback, whether or not permission was granted.
        permissionTipsDialog = PermissionTipsDialog("设备权限使用说明", "方便您保存照片和视频到你的设备")
        permissionTipsDialog?.show(parentFragmentManager, "")
        // On API 30 (R) and above, only READ_EXTERNAL_STORAGE is requested; below that,
        // WRITE_EXTERNAL_STORAGE is requested as well.
        PermissionX.init(this)
            .permissions(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE) //存储空间
                else listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,  //存储空间
                    Manifest.permission.WRITE_EXTERNAL_STORAGE   //存储空间
                )
            )
            .request { allGranted, grantedList, deniedList ->
                permissionTipsDialog?.dismiss()
                // The granted and denied branches both snapshot and save the poster; they differ
                // only in the errMsg passed to saveImage.
                if (allGranted) {
                    val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    val bitmap = getBitmapByView(posterLayout)
                    if (bitmap == null) {
                        // With no snapshot, share_img is decoded asynchronously and saved from
                        // onResourceReady, so the save happens after this callback returns.
                        Glide.with(this)
                            .asBitmap()
                            .load(R.drawable.share_img)
                            .dontAnimate()
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    saveImage(resource)
                                }

                                // Nothing to release, because the bitmap is consumed at once in
                                // onResourceReady.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    } else {
                        saveImage(bitmap)
                    }
                }
                if (!allGranted) {
                    val posterLayout = requireView().findViewById<LinearLayoutCompat>(R.id.poster_layout)
                    val bitmap = getBitmapByView(posterLayout)
                    if (bitmap == null) {
                        Glide.with(this)
                            .asBitmap()
                            .load(R.drawable.share_img)
                            .dontAnimate()
                            .into(object : CustomTarget<Bitmap>() {
                                // Same fallback as the granted branch, but a failure toast here
                                // mentions the storage permission.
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
     * 截取控件
     */
    private fun getBitmapByView(view: View): Bitmap? {
        //获取控件大小
        var viewWidth = view.width
        var viewHeight = view.height
        // A view that is not yet laid out reports 0 for width or height. Measuring it with
        // UNSPECIFIED in both dimensions gives its natural content size instead, for example 0x0
        // becoming the size its children need.
        if (viewWidth <= 0 || viewHeight <= 0) {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, widthSpec)
            viewWidth = view.measuredWidth
            viewHeight = view.measuredHeight
        }
        // Returns null only when both the laid-out size and the measured size are non-positive.
        if (viewWidth > 0 && viewHeight > 0) {
            //创建等大的Bitmap
            val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            //利用bitmap生成画布
            val canvas = Canvas(bitmap)
            // A view that already has bounds is laid out again in place; otherwise it is laid out
            // at the origin with the measured size, so draw has a non-empty area to paint into the
            // ARGB_8888 bitmap.
            if (view.right > 0 && view.bottom > 0) {
                //把view中的内容绘制在画布上
                view.layout(view.left, view.top, view.right, view.bottom)
                view.draw(canvas)
            } else {
                view.layout(0, 0, viewWidth, viewHeight)
                view.draw(canvas)
            }
            return bitmap
        }
        return null
    }

    /**
     * Shared by the channel shares and by shareImage's thumbnail; a null bitmap maps to the
     * share_img drawable resource.
     */
    private fun createUMImage(bitmap: Bitmap?): UMImage {
        return if (bitmap == null) {
            UMImage(requireContext(), R.drawable.share_img)
        } else {
            UMImage(requireContext(), bitmap)
        }
    }
}
