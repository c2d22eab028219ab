/*
 * Shows the user's own bar card, fetches its info through the view model and offers five share
 * channels in a grid. Data arrives through the mBarInfoEntity observer, which stores it in barInfo
 * and calls updateUI to fill the card and rebind the grid. When the fetched bar is empty, an input
 * lets the user create one, and a successful create fetches the info again. The isShareImage flag
 * moves the grid from link sharing to image sharing. In image mode, the card view is drawn to a
 * bitmap for sharing or saving, and the bundled share_img drawable is used when the view cannot be
 * drawn.
 */
package com.valrato.hole.ui.activity.bar

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valrato.hole.R
import com.valrato.hole.adapter.ShareChannelAdapter
import com.valrato.hole.base.BaseResponse
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.ShareChannelItemEntity
import com.valrato.hole.entity.bar.BarInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.dp2px
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.ui.dialog.PermissionTipsDialog
import com.valrato.hole.viewmodel.MyMaskedBarViewModel
import com.google.android.material.imageview.ShapeableImageView
import com.king.zxing.util.CodeUtils
import com.noober.background.view.BLEditText
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.permissionx.guolindev.PermissionX
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil
import com.tencent.qcloud.tuikit.tuichat.util.FileUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import de.hdodenhof.circleimageview.CircleImageView

import github.ll.view.FloatOnKeyboardLayout

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class MyMaskedBarActivity : BaseVMActivity<MyMaskedBarViewModel>() {


    /**
     * Created on first use; updateUI refills its list and replaces its click listener on every
     * call.
     */
    private val adapter: ShareChannelAdapter by lazy {
        ShareChannelAdapter()
    }
    var permissionTipsDialog: PermissionTipsDialog? = null
    /**
     * Stays null until the first fetch succeeds; the copy button, shareURL and the card fields in
     * updateUI all do nothing while it is null.
     */
    var barInfo: BarInfoEntity? = null
    /**
     * This code only ever sets it to true, on the fifth channel in link mode, so image mode lasts
     * for the rest of the activity's life.
     */
    var isShareImage = false

    override fun title(): String = "我的私人树洞"

    override fun layoutId(): Int = R.layout.activity_my_masked_bar

    override fun initView(savedInstanceState: Bundle?) {
        val shareRv = findViewById<RecyclerView>(R.id.share_rv)
        shareRv.adapter = adapter
        // Five columns hold the five share channels in one row.
        shareRv.layoutManager = GridLayoutManager(shareRv.context, 5)
        // barInfo is still null here, so this call only fills the grid with the link-mode
        // channels.
        updateUI()
        val tvCopy = findViewById<TextView>(R.id.tv_copy)
        tvCopy.clickNoRepeat {
            // The plain-text clip uses bar_url as both its label and its text; no toast confirms
            // the copy.
            barInfo?.let { barInfo ->
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(
                    ClipData.newPlainText(
                        barInfo.bar_url,
                        barInfo.bar_url,
                    )
                )
            }
        }
    }

    override fun initData() {
        // The result is not returned here; it reaches the mBarInfoEntity observer set up in
        // registerVMObserve.
        mViewModel.getMyBarInfo(
            basePostBody()
        )
        UserInfoManger.instance.userInfo?.let {
            // The cover falls back to the avatar when cover_img is null.
            Glide.with(this).load(it.cover_img ?: it.avatar)
                .into(findViewById<ShapeableImageView>(R.id.iv_cover))
            Glide.with(this).load(it.avatar).into(findViewById<CircleImageView>(R.id.iv_avatar))
        }
    }

    /**
     * Shows the tip dialog, requests storage access, closes the dialog in the callback and then
     * tries to save the card whether or not access was granted; the two branches differ only in
     * the error text passed to saveImage.
     */
    private fun checkPermission() {
        permissionTipsDialog = PermissionTipsDialog(title = "设备权限使用说明", content = "方便您保存照片和视频到你的设备")
        permissionTipsDialog?.show(
            this@MyMaskedBarActivity.supportFragmentManager,
            ""
        )
        PermissionX.init(this)
            .permissions(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) mutableListOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                else mutableListOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
            .request { allGranted, _/*grantedList*/, _/*deniedList*/ ->
                permissionTipsDialog?.dismiss()
                if (allGranted) {
                    // The elvis branch runs only when getBitmapByView returns null, because the
                    // let block returns the Unit from saveImage; in that case the bundled
                    // share_img is loaded as a bitmap and saved instead.
                    getBitmapByView(findViewById<BLLinearLayout>(R.id.ly_share))?.let { bitmap ->
                        saveImage(bitmap)
                    } ?: Glide.with(this)
                        .asBitmap()
                        .load(R.drawable.share_img)
                        .dontAnimate()
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                saveImage(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
                if (!allGranted) {
                    // Same capture-or-fallback path as the granted branch, but failures show the
                    // permission hint.
                    getBitmapByView(findViewById<BLLinearLayout>(R.id.ly_share))?.let { bitmap ->
                        saveImage(bitmap, "保存成功失败,请确认文件存储权限是否授予")
                    } ?: Glide.with(this)
                        .asBitmap()
                        .load(R.drawable.share_img)
                        .dontAnimate()
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                saveImage(resource, "保存成功失败,请确认文件存储权限是否授予")
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
            }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into a timestamped file in the cache dir,
     * passes its path to FileUtil.saveImageToGallery and shows a toast based on the returned flag;
     * any exception shows errorMsg.
     */
    fun saveImage(bitmap: Bitmap, errorMsg: String = "保存成功失败") {
        val imageFile =
            File(cacheDir, "hole_bar_${System.currentTimeMillis()}")
        var out: OutputStream? = null
        try {
            out = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            val isSaveSuccess: Boolean =
                FileUtil.saveImageToGallery(this, imageFile.absolutePath)
            if (isSaveSuccess) {
                toast("保存成功")
            } else {
                toast(errorMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(errorMsg)
        } finally {
            // Runs on success and on failure: the stream is closed and the temp file is deleted
            // right after the gallery call returns, so that call must have finished reading the
            // file by then.
            out?.close()
            imageFile.delete()
        }
    }

    /**
     * Does nothing without barInfo. The share is built and sent only in onResourceReady, after
     * share_icon has loaded, so a failed icon load sends no share. The loaded icon becomes the
     * thumbnail of a web link titled with bar_name.
     */
    private fun shareURL(mediaType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN) {
        barInfo?.let { barInfoEntity ->
            Glide.with(this).asBitmap().load(barInfoEntity.share_icon)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val web = UMWeb(barInfoEntity.bar_url)
                        web.title = barInfoEntity.bar_name
                        web.setThumb(UMImage(this@MyMaskedBarActivity, resource))
                        ShareAction(this@MyMaskedBarActivity)
                            .setPlatform(mediaType)
                            .withMedia(web)
                            .setCallback(ShareUrlResultListener(this@MyMaskedBarActivity))
                            .share()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    /**
     * Returns null only when the view has no size even after measuring; callers fall back to the
     * bundled drawable in that case.
     */
    private fun getBitmapByView(view: View): Bitmap? {
        var width = view.width
        var height = view.height
        // 未布局时先测量
        if (width <= 0 || height <= 0) {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)
            width = view.measuredWidth
            height = view.measuredHeight
        }
        if (width <= 0 || height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // right or bottom at zero or below means the view was never placed, so it is laid out at
        // the origin with the measured size; otherwise it is laid out again at its current bounds
        // before drawing.
        if (view.right <= 0 || view.bottom <= 0) {
            view.layout(0, 0, width, height)
            view.draw(canvas)
        } else {
            view.layout(view.left, view.top, view.right, view.bottom)
            view.draw(canvas)
        }
        return bitmap
    }

    /**
     * A null bitmap yields an image of the bundled share_img drawable.
     */
    fun createUMImage(bitmap: Bitmap?): UMImage {
        return if (bitmap == null) UMImage(this, R.drawable.share_img) else UMImage(this, bitmap)
    }

    override fun registerVMObserve() {
        // On success, the response is stored and the UI is redrawn; on error, only the message is
        // toasted.
        mViewModel.mBarInfoEntity.observe(
            this, Observer<ApiResponse<BarInfoEntity>> { resultState ->
                parseResult(resultState as BaseResponse<BarInfoEntity>,
                    { data ->
                        barInfo = data
                        updateUI()
                    },
                    { errorMsg, _ ->
                        toast(errorMsg)
                    }
                )
            }
        )
        mViewModel.mCreateMyBarRsp.observe(
            this, Observer<ApiResponse<Any>> { resultState ->
                parseResult(resultState as BaseResponse<Any>,
                    {
                        // After a successful create, the info is fetched again; updateUI then sees
                        // a non-empty bar and hides the create input.
                        mViewModel.getMyBarInfo(basePostBody())
                    },
                    { errorMsg, _ ->
                        toast(errorMsg)
                    }
                )
            }
        )
    }

    override fun onViewClick() {
    }

    /**
     * Fills the card only when barInfo is set, then always rebuilds the channel list and its click
     * handling for the current mode.
     */
    fun updateUI() {
        barInfo?.let { barInfo ->
            findViewById<TextView>(R.id.info_tv).text = barInfo.bar_name
            findViewById<TextView>(R.id.tv_bar_url).text = "${barInfo.bar_url}"
            findViewById<TextView>(R.id.tv_card_content).text = "${barInfo.tag}\n${barInfo.des}"
            findViewById<TextView>(R.id.tv_bar_url_prefix).text = barInfo.bar_url_prefix
            // Hidden first and shown again only for an empty bar, so a later call with a created
            // bar hides the create input.
            findViewById<FloatOnKeyboardLayout>(R.id.bottom_tool_container).gone()
            if (barInfo.isEmpty()) {
                findViewById<FloatOnKeyboardLayout>(R.id.bottom_tool_container).visible()
                val etInput = findViewById<BLEditText>(R.id.et_input)
                etInput.requestFocus()
                // The keyboard is opened 100 ms after focus is requested, posted through the input
                // view itself.
                etInput.postDelayed({
                    SoftKeyBoardUtil.showSoftInput(etInput)
                }, 100)
                val tvCreate = findViewById<BLTextView>(R.id.tv_create)
                // Registered again on each updateUI call that sees an empty bar.
                tvCreate.clickNoRepeat {
                    val barName = findViewById<BLEditText>(R.id.et_input).text.toString()
                    // The range 5..12 includes both ends and counts Kotlin string length; 4
                    // characters gets the toast, 12 is sent.
                    if (barName.length in 5..12) {
                        mViewModel.createMyBar(
                            basePostBody().apply {
                                put("bar_name", barName)
                            }
                        )
                    } else {
                        toast("请输入5-12个字符")
                    }
                }
            }
            // Image mode swaps the link row for the welcome text and a bottom strip holding a QR
            // code of bar_url that is 58 dp in size.
            if (isShareImage) {
                findViewById<LinearLayout>(R.id.ly_link).gone()
                findViewById<TextView>(R.id.tv_welcome).visible()
                findViewById<LinearLayout>(R.id.ly_share_image_bottom).visible()
                Glide.with(this).load(
                    CodeUtils.createQRCode(
                        barInfo.bar_url,
                        dp2px(58)
                    )
                ).into(findViewById<ImageView>(R.id.share_qr_iv))
            } else {
                findViewById<LinearLayout>(R.id.ly_link).visible()
                findViewById<TextView>(R.id.tv_welcome).gone()
                findViewById<LinearLayout>(R.id.ly_share_image_bottom).gone()
            }
        }
        // The fifth item's label and icon depend on isShareImage, so this list must be rebuilt
        // after the flag changes.
        adapter.setList(
            mutableListOf(
                ShareChannelItemEntity(des = "微信邀请", icon = R.drawable.wechat_icon),
                ShareChannelItemEntity(
                    des = "朋友圈邀请",
                    icon = R.drawable.wechat_pyq_icon
                ),
                ShareChannelItemEntity(des = "QQ邀请", icon = R.drawable.qq_icon),
                ShareChannelItemEntity(des = "QQ空间邀请", icon = R.drawable.qqspace_icon),
                ShareChannelItemEntity(
                    des = if (isShareImage) {
                        "保存名片"
                    } else {
                        "生成分享图"
                    },
                    icon = if (isShareImage) {
                        R.drawable.poster_icon
                    } else {
                        R.drawable.generate_share_icon
                    }
                ),
            )
        )
        // Positions follow the list order above: four platforms, then the mode-specific fifth
        // item; with five items, else cannot be reached.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (this.isShareImage) {
                when (position) {
                    0 -> {
                        shareImage(SHARE_MEDIA.WEIXIN)
                    }
                    1 -> {
                        shareImage(SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                    2 -> {
                        shareImage(SHARE_MEDIA.QQ)
                    }
                    3 -> {
                        shareImage(SHARE_MEDIA.QZONE)
                    }
                    4 -> {
                        // In image mode, the fifth item saves the card through the permission
                        // flow.
                        checkPermission()
                    }
                    else -> {
                        toast("暂不支持")
                    }
                }
            } else {
                when (position) {
                    0 -> {
                        shareURL(SHARE_MEDIA.WEIXIN)
                    }
                    1 -> {
                        shareURL(SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                    2 -> {
                        shareURL(SHARE_MEDIA.QQ)
                    }
                    3 -> {
                        shareURL(SHARE_MEDIA.QZONE)
                    }
                    4 -> {
                        // The flag is set before updateUI so the rebuilt list and views show image
                        // mode.
                        isShareImage = true
                        updateUI()
                    }
                    else -> {
                        toast("暂不支持")
                    }
                }
            }
        }
    }

    /**
     * Shares the drawn card, or share_img when it cannot be drawn, as an image on the given
     * platform; results are reported by toast.
     */
    private fun shareImage(mediaType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN) {
        val imageIcon = createUMImage(getBitmapByView(findViewById<BLLinearLayout>(R.id.ly_share)))
        ShareAction(this)
            .setPlatform(mediaType)
            .apply {
                // Runs before withMedia and sets the image's own bitmap, wrapped in a new UMImage,
                // as its thumbnail.
                imageIcon.setThumb(createUMImage(imageIcon.asBitmap()))
            }.withMedia(imageIcon)//设置分享内容和媒体资源 imageIcon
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
}
