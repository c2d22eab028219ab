/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent, and when the
 * intent allows it, lets the user pin or delete the photo on screen. Three lists kept in step by
 * index (images, mediaIds and mediaIsTops) mirror the viewer's pages, and currentImageIndex, set
 * by the viewer's page-change callback, picks which entry a request or a result applies to. The
 * more button opens a dialog whose choice sends a pin or delete request through the view model.
 * The observers in registerVMObserve then edit all three lists, post the affected index on
 * LiveEventBus and update the viewer. initView fills the lists and attaches the viewer, so it must
 * run before any click or result arrives.
 */
package com.valrato.hole.ui.activity.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.draggable.library.core.DraggableParamsInfo
import com.draggable.library.extension.entities.DraggableImageInfo
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.valrato.hole.widget.DraggableImageGalleryViewer
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLView

class PersonalGalleryActivity : BaseVMActivity<UserInfoViewModel>() {

    override fun initImmersionBar() {
        ImmersionBar.with(this).fullScreen(true).transparentNavigationBar().init()
    }

    /**
     * Returns true on every SDK level except Build.VERSION_CODES.O, where it returns false.
     */
    override fun isScreenOrientationPortrait(): Boolean {
        return android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O
    }

    override fun layoutId(): Int = R.layout.activity_personal_gallery

    override fun showTitle(): Boolean = false

    /**
     * Gives the gallery viewer the first chance to close with its animation; the default back
     * handling runs only when closeWithAnimator returns false.
     */
    override fun onBackPressed() {
        if (!galleryViewer.closeWithAnimator()) {
            super.onBackPressed()
        }
    }

    /**
     * Page models built from the images extra; position i here is page i in the viewer, so every
     * removal or reorder must be mirrored in mediaIds and mediaIsTops.
     */
    private var images: ArrayList<DraggableImageInfo>?= null

    /**
     * Server ids aligned by index with images; empty when the intent has no mediaIds, and then
     * requests go out without an id.
     */
    private var mediaIds: ArrayList<Int>?= null

    /**
     * Index of the page the viewer shows; only onChangeImage changes it, and it indexes all three
     * lists.
     */
    var currentImageIndex: Int = 0

    /**
     * Pin flags aligned by index with images, where 1 marks a pinned photo; empty when the intent
     * has no mediaIsTops.
     */
    private var mediaIsTops : ArrayList<Int?>? = null

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<FrameLayout>(R.id.activity_container).setBackgroundColor(Color.TRANSPARENT)
        // The more button and its background appear only when the caller passes deleteAble = true.
        if (intent.getBooleanExtra("deleteAble",false)){
            findViewById<ImageView>(R.id.more_btn).visible()
            findViewById<BLView>(R.id.more_btn_bg).visible()
        }else{
            findViewById<ImageView>(R.id.more_btn).gone()
            findViewById<BLView>(R.id.more_btn_bg).gone()
        }
        val data = intent.getStringArrayListExtra("images")
        // A missing or empty list closes the screen at once with no exit animation, so the viewer
        // is never attached.
        if (data == null || data.isEmpty()) {
            toast("图像数据异常,无法显示")
            finish()
            overridePendingTransition(0,0)
        } else {
            images = ArrayList<DraggableImageInfo>()
            // Each URL serves as both the full and the thumbnail image, and no source view is
            // given, so srcViewFrameInScreen is null.
            data?.forEach {
                images?.add(createImageDraggableParamsWithWHRadio(originUrl = it, thumbUrl = it))
            }
            val showIndex = intent.getIntExtra("index", 0)
            //将DraggableImageGalleryViewer添加到指定的Layout当中
            findViewById<FrameLayout>(R.id.total_layout).addView(galleryViewer)
            // Opens at the index extra, which defaults to 0; images was assigned just above, so
            // the non-null assertion holds.
            galleryViewer.showImagesWithAnimator(images!!, showIndex)
        }

        // Copying the array into a list lets the observers remove and reinsert entries; a missing
        // extra leaves an empty list, which the size checks below then skip.
        val mediaids = intent.getIntArrayExtra("mediaIds")
        mediaIds = ArrayList<Int>().apply {
            mediaids?.forEach {
                add(it)
            }
        }
        val istags = intent.getIntArrayExtra("mediaIsTops")
        mediaIsTops = ArrayList<Int?>().apply {
            istags?.forEach {
                add(it)
            }
        }
    }


    override fun onViewClick() {
        // The icon and its backing view of each button share one action, and clicks go through
        // setOnclickNoRepeat.
        setOnclickNoRepeat(
            findViewById<ImageView>(R.id.back_btn),
            findViewById<BLView>(R.id.back_btn_bg),
            findViewById<ImageView>(R.id.more_btn),
            findViewById<BLView>(R.id.more_btn_bg)
        ) {
            when (it.id) {
                R.id.back_btn, R.id.back_btn_bg -> {
                    finish()
                }

                R.id.more_btn, R.id.more_btn_bg -> {
                    // Callback type 0 pins or unpins the current photo; any other type opens a
                    // confirm dialog before deleting.
                    DeleteImageDialog().apply {
                        setCustomCallback { type, _ ->
                            if (type == 0) {
                                // The request carries the current URL, and it adds the id and a
                                // flipped pin flag only when those lists reach the index; for
                                // example, a flag of 1 sends is_top 0, and 0 sends 1.
                                mViewModel.topUserGallery(basePostBody().apply {
                                    put("media_url", images!![currentImageIndex].originUrl)
                                    mediaIds?.let {
                                        if (currentImageIndex < it.size) {
                                            put("id", it[currentImageIndex])
                                        }
                                    }
                                    mediaIsTops?.let {
                                        if (currentImageIndex < it.size) {
                                            val top = it[currentImageIndex]
                                            put("is_top",if (top==1) 0 else 1)
                                        }
                                    }
                                    sign()
                                })
                            } else {
                                CommonUseDialog.newInstance(content = "是否删除该图片")
                                    .apply {
                                        setCustomCallback { type, _ ->
                                            if (type == 1) {
                                                mViewModel.deleteUserGallery(basePostBody().apply {
                                                    put("media_url", images!![currentImageIndex].originUrl)
                                                    mediaIds?.let {
                                                        if (currentImageIndex < it.size) {
                                                            put("id", it[currentImageIndex])
                                                        }
                                                    }
                                                    sign()
                                                })
                                            }
                                        }
                                    }
                                    .show(supportFragmentManager, "")
                            }
                        }
                    }
                        .show(supportFragmentManager,"")
                }

            }
        }

    }

    override fun registerVMObserve() {
        mViewModel.run {
            // On success, all three lists drop the entry at currentImageIndex before the viewer
            // removes that page, so the indexes stay aligned.
            mDeleteUserGallery.observe(this@PersonalGalleryActivity) { result ->
                if (result.isSuccess()) {
                    images?.removeAt(currentImageIndex)
                    // 保持 id 与置顶标记列表和图片列表下标一致
                    mediaIds?.let { if (currentImageIndex < it.size) it.removeAt(currentImageIndex) }
                    mediaIsTops?.let { if (currentImageIndex < it.size) it.removeAt(currentImageIndex) }
                    // Subscribers receive the position the photo held before it was removed.
                    LiveEventBus.get("delete_gallery_image", Int::class.javaObjectType).post(currentImageIndex)
                    galleryViewer.deleteImage(findViewById<FrameLayout>(R.id.total_layout),currentImageIndex)
                }
                if (!result.isSuccess()) {
                    toast("照片删除失败:${result.message}")
                }
            }
            // On success the photo moves to the front: with images [a, b, c] and currentImageIndex
            // 2, the lists become [c, a, b], the front flag is flipped (1 becomes 0, anything else
            // becomes 1), and the viewer reloads at page 0.
            mTopUserGallery.observe(this@PersonalGalleryActivity){ result ->
                if (result.isSuccess()) {
                    // Posted before the lists are reordered, so the value is the photo's old
                    // position.
                    LiveEventBus.get("top_gallery_image", Int::class.javaObjectType).post(currentImageIndex)
                    // The wall moves the photo to the front; the viewer's lists and pages follow, so
                    // a later delete posts the index the wall shows it at.
                    mediaIds?.let { if (currentImageIndex < it.size) it.add(0, it.removeAt(currentImageIndex)) }
                    mediaIsTops?.let { if (currentImageIndex < it.size) it.add(0, if (it.removeAt(currentImageIndex) == 1) 0 else 1) }
                    images?.let { it.add(0, it.removeAt(currentImageIndex)); galleryViewer.showImagesWithAnimator(it, 0) }
                }
                if (!result.isSuccess()) {
                    toast("照片置顶失败:${result.message}")
                }
            }
        }
    }

    /**
     * Created on first access, and sized to fill its parent; onChangeImage is the only callback
     * with a body, and it keeps currentImageIndex equal to the page shown.
     */
    private val galleryViewer: DraggableImageGalleryViewer by lazy {
        DraggableImageGalleryViewer(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setActionListener(object : DraggableImageGalleryViewer.ActionListener {

                override fun onShown(startIndex: Int) {

                }
               override fun onSwipe(@DraggableImageGalleryViewer.SwipeDirection index : Int) {}
                override fun onChangeImage(index : Int) {
                    currentImageIndex = index
                }
                override fun onDismiss(index : Int, dismissType: DraggableImageGalleryViewer.DismissType) {}
            })
        }
    }

    override fun initData() {

    }

    /**
     * Builds one viewer page model; without fromView, srcViewFrameInScreen stays null, and every
     * call here leaves fromView out, along with a size of 0 and no download button.
     */
    private fun createImageDraggableParamsWithWHRadio(
        fromView: View? = null,
        originUrl: String,
        thumbUrl: String,
        imgSize: Long = 0,
        showDownLoadBtn: Boolean = false
    ) = DraggableImageInfo(
        originUrl = originUrl,
        thumbUrl = thumbUrl,
        srcViewFrameInScreen = fromView?.let {
            // getLocationInWindow writes the view's x and y window coordinates into this two-slot
            // array.
            val xy = intArrayOf(0, 0)
            it.getLocationInWindow(xy)
            DraggableParamsInfo(
                left = xy[0],
                top = xy[1],
                width = it.width,
                height = it.height
            )
        },
        imgFileSize = imgSize,
        showDownLoadBtn = showDownLoadBtn
    ).apply {
        // adjustImageUrl runs on each model before it is returned.
        adjustImageUrl()
    }
}
