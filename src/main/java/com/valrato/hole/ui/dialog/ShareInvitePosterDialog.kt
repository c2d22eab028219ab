/*
 * Shows an invite poster whose QR code encodes the text passed to newInstance, with the user's
 * avatar drawn into the centre of the code when it loads. Below the poster sits a five-channel
 * grid. The first four channels snapshot the poster view into a bitmap and send it through a UMeng
 * ShareAction. The fifth shows a permission explanation dialog, requests storage permission, then
 * writes the snapshot to a temporary cache file and hands it to the gallery. Every share and save
 * path redraws poster_layout on demand, so the poster must be laid out before a channel is tapped.
 */
package com.valrato.hole.ui.dialog

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valrato.hole.R
import com.valrato.hole.adapter.ShareChannelAdapter
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ShareChannelItemEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.dp2px
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.king.zxing.util.CodeUtils
import com.noober.background.view.BLFrameLayout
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

/**
 * 分享邀请海报弹窗
 */
class ShareInvitePosterDialog : BaseDialogFragment(){

    /**
     * Created lazily so initView, which attaches it to the RecyclerView, and initData, which fills
     * it and sets the click handler, both use the same instance.
     */
    private val adapter by lazy { ShareChannelAdapter() }

    /**
     * Kept as a field so the PermissionX callback can dismiss the explanation dialog opened just
     * before the request.
     */
    var permissionTipsDialog: PermissionTipsDialog?=null

    companion object {
        /**
         * The content travels in the arguments Bundle under "shareContent" and is read back in
         * initView via requireArguments.
         */
        fun newInstance(shareContent: String): ShareInvitePosterDialog {
            val dialog = ShareInvitePosterDialog()
            dialog.arguments = Bundle().apply {
                putString("shareContent",shareContent)
            }
            return dialog
        }

    }

    /**
     * When the content is blank, the dialog toasts and calls dismiss, but initView carries on and
     * still wires up the list and buttons below.
     */
    override fun initView() {

        val shareData:String? = requireArguments().getString("shareContent")
        if(shareData.isNullOrBlank()){
            toast(R.string.abnormal_audio_data_file_please_try_again)
            dismiss()
        }else{

            // 加载头像
            Glide.with(this)
                .asBitmap()
                .load(UserInfoManger.instance.userInfo?.avatar)
                .placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .into(object : CustomTarget<Bitmap>() {
                    // The avatar bitmap becomes the QR logo at 0.3 of the code size. The code
                    // itself is 51dp converted to pixels, so its pixel size depends on screen
                    // density.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // 加载二维码
                        Glide.with(this@ShareInvitePosterDialog)
                            .load(CodeUtils.createQRCode(shareData, requireContext().dp2px(51), resource, 0.3f))
                            .into(requireView().findViewById<ImageView>(R.id.qr_iv))
                    }

                    // When the avatar is missing or fails to load, null is passed as the logo, so
                    // the same content still yields a plain QR code.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // 无头像时生成不带头像的二维码
                        Glide.with(this@ShareInvitePosterDialog)
                            .load(CodeUtils.createQRCode(shareData, requireContext().dp2px(51), null, 0.3f))
                            .into(requireView().findViewById<ImageView>(R.id.qr_iv))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

        }


        // Five columns match the five channel entries in initData, so the channels fit on a single
        // row.
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            adapter = this@ShareInvitePosterDialog.adapter
            layoutManager = GridLayoutManager(requireContext(), 5)
        }
        requireView().findViewById<BLTextView>(R.id.btn_cancel).clickNoRepeat {
            dismiss()
        }
        // Tapping the poster dismisses the dialog. This is the same view that gets snapshotted for
        // sharing and saving.
        requireView().findViewById<BLFrameLayout>(R.id.poster_layout).clickNoRepeat {
           dismiss()
        }
    }

    override fun initData() {
        // The list order must match the index cases in the click handler: 0 WeChat, 1 Moments, 2
        // QQ, 3 QZone, 4 save poster.
        adapter.setList(listOf(
            ShareChannelItemEntity("微信邀请",R.drawable.wechat_icon),
            ShareChannelItemEntity("朋友圈邀请",R.drawable.wechat_pyq_icon),
            ShareChannelItemEntity("QQ邀请",R.drawable.qq_icon),
            ShareChannelItemEntity("QQ空间邀请",R.drawable.qqspace_icon),
            ShareChannelItemEntity("保存海报",R.drawable.poster_icon)
        ))

        // Only the position i is used to choose the action. The adapter and the clicked view are
        // ignored.
        adapter.setOnItemClickListener { _, _, i ->
            when(i){ // 微信邀请 朋友圈邀请 QQ邀请 QQ空间邀请 保存海报
                // The poster is re-rendered on each click. If the snapshot is null, createUMImage
                // falls back to the share_img drawable.
                0->{
                    shareImage(createUMImage(getBitmapByView(requireView().findViewById(R.id.poster_layout))),SHARE_MEDIA.WEIXIN)
                }
                1->{ shareImage(createUMImage(getBitmapByView(requireView().findViewById(R.id.poster_layout))),SHARE_MEDIA.WEIXIN_CIRCLE)}
                2->{ shareImage(createUMImage(getBitmapByView(requireView().findViewById(R.id.poster_layout))),SHARE_MEDIA.QQ)}
                3->{ shareImage(createUMImage(getBitmapByView(requireView().findViewById(R.id.poster_layout))),SHARE_MEDIA.QZONE)}
                // Saving goes through the permission flow first, which then renders and stores the
                // poster.
                4->{  checkPermission()}
                else ->{
                    // Unreachable with the five fixed entries, but it covers any position outside
                    // 0 to 4.
                    toast("暂不支持")
                }
            }
        }
    }

    /**
     * errorMsg is shown both when saveImageToGallery returns false and when any exception is
     * thrown, so callers can make the failure text more specific.
     */
    internal fun saveImage(bitmap: Bitmap,errorMsg:String = "海报保存成功失败" ){
        var os: OutputStream? = null
        var file: File? = null

        // The file name carries a millisecond timestamp, so repeated saves never overwrite each
        // other's temporary file.
        try {
            // 每次保存创建一个新文件
            file = File(requireContext().cacheDir, "hole_bar_${System.currentTimeMillis()}")
            os = FileOutputStream(file)
            // The bitmap is written as JPEG at quality 100. Any transparent pixels therefore lose
            // their alpha, which is one reason the snapshot gets a white background.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)

            // The file path is passed only after compress has written to the stream. The finally
            // block deletes the temporary file whether or not this call succeeds.
            if(FileUtil.saveImageToGallery(requireContext(),file.absolutePath)){
                toast("海报保存成功")

            }else{
                toast(errorMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(errorMsg)
        } finally {
            // Closing and deleting run even after an exception. The null checks cover a failure
            // before the file or stream was created.
            os?.close()
            file?.delete()
        }


    }

    /**
     *  分享图片
     */
    private fun shareImage(image:UMImage,mediaType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN) {
        ShareAction(requireActivity() as Activity).apply {
            setPlatform(mediaType)
            // The thumbnail is built from the same image's bitmap. If asBitmap returns null,
            // createUMImage falls back to the share_img drawable.
            image.setThumb(
               createUMImage(image.asBitmap())
            )
            withMedia(image)
            // Only success and error give feedback. Start and cancel are silent, so a user who
            // backs out of the share sees no toast.
            setCallback(object : UMShareListener {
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
            share()
        }
    }

    /**
     * The tips dialog is shown through parentFragmentManager with an empty tag, before PermissionX
     * brings up the system prompt.
     */
    private fun checkPermission(){
        permissionTipsDialog = PermissionTipsDialog("设备权限使用说明",
            "方便您保存照片和视频到你的设备")
        // The explanation dialog is shown before the system permission prompt and is dismissed
        // once the permission result arrives.
        permissionTipsDialog?.show(parentFragmentManager,"")
        /***
         *  检查 是否有 读取存储  权限 权限
         */
        val readGalleryPermissions =  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 (API 30) onward only read permission is requested. Older versions
            // also request write permission.
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        //请求存储权限
        PermissionX
            .init(this)
            .permissions(readGalleryPermissions)
            .request { allGranted, _, _ ->
                permissionTipsDialog?.dismiss()
                // The granted and denied branches run the same render-then-save steps and differ
                // only in the failure message passed to saveImage.
                if (allGranted) {
                   getBitmapByView(requireView().findViewById(R.id.poster_layout)).apply {
                      if(this==null){
                          // If the poster could not be rendered, the bundled share_img drawable is
                          // saved instead.
                          Glide.with(this@ShareInvitePosterDialog).asBitmap().load(R.drawable.share_img).dontAnimate().into(object : CustomTarget<Bitmap>() {
                              override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                  saveImage(resource)
                              }

                              override fun onLoadCleared(placeholder: Drawable?) {}
                          })

                      }else{
                          saveImage(this)
                      }
                   }

                }
                // Saving is still attempted without permission. If it fails, the toast asks the
                // user to check storage permission.
                if (!allGranted) {
                    getBitmapByView(requireView().findViewById(R.id.poster_layout)).apply {
                        if(this==null){
                            Glide.with(this@ShareInvitePosterDialog).asBitmap().load(R.drawable.share_img).dontAnimate().into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    saveImage(resource,"海报保存成功失败,请确认文件存储权限是否授予")
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })

                        }else{
                            saveImage(this,"海报保存成功失败,请确认文件存储权限是否授予")
                        }
                    }
                }
            }

    }

    /**
     * 根据view生成位图
     */
    private fun getBitmapByView(view: View): Bitmap? {
        //重置背景色
        view.setBackgroundColor(Color.WHITE)
        // The view's current layout size is preferred. It is zero before the view has been laid
        // out or while it is hidden.
        var width = view.width
        var height = view.height
        // Measuring with UNSPECIFIED and size 0 asks for the content's natural size, for example a
        // 300x500 wrap-content poster measures 300x500.
        if (width <= 0 || height <= 0) {
            val size: Int = 0
            val measureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED)
            view.measure(measureSpec, measureSpec)
            width = view.measuredWidth
            height = view.measuredHeight
        }
        // If both passes still give zero in either dimension, null is returned and callers use the
        // share_img fallback.
        if (width > 0 && height > 0) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // A view already placed in its parent keeps its own bounds. Otherwise it is laid out
            // at the origin using the measured size.
            if (view.right > 0 && view.bottom > 0) {
                view.layout(view.left, view.top, view.right, view.bottom)
                view.draw(canvas)
            } else {
                view.layout(0, 0, width, height)
                view.draw(canvas)
            }
            // 绘制完成后重新设置透明背景
            view.setBackgroundColor(Color.TRANSPARENT)
            return bitmap
        }
        return null
    }

    /**
     * 创建UM图片
     */
    private fun createUMImage(bitmap: Bitmap?): UMImage {
        // A null bitmap yields a UMImage built from the bundled share_img drawable, so sharing
        // always has an image to send.
        return bitmap?.run {
            UMImage(requireContext() ,this)
        } ?: UMImage(requireContext(), R.drawable.share_img)
    }


    /**
     * The base dialog inflates this layout, and it supplies the qr_iv, rv, btn_cancel and
     * poster_layout ids looked up above.
     */
    override fun layoutId(): Int = R.layout.dialog_share_invite_poster
}
