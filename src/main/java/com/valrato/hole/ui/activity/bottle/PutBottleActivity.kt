/*
 * Composes and sends a bottle made of text, optional local images and a self-only visibility
 * switch. On start, initData asks the view model for put info, adding topic_id when positive, and
 * the observer keeps the answer in putInfo. Sending checks the text first, uploads any local
 * images, stores their URLs in imageURLs, then posts a signed body. A successful send shows a
 * toast, posts a "put_bottle_success" event and finishes the screen.
 */
package com.valrato.hole.ui.activity.bottle

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.userInfo.BottlePutInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.ErrorCode
import com.valrato.hole.network.FileUploader
import com.valrato.hole.third.ImageViewerHelperV2
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.viewmodel.CabinetViewModel
import com.valrato.hole.widget.ImagesRecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLEditText
import com.wuyr.activitymessenger.finish

/**
 * 放漂流瓶
 */
class PutBottleActivity : BaseVMActivity<CabinetViewModel>() {

    var putInfo: BottlePutInfoEntity? = null
    private var topicId: Int = 0
    /**
     * Local image paths. Grid position n maps to index n-1 here, because grid slot 0 is the add
     * button.
     */
    internal val images = mutableListOf<String>()   // 本地图片
    /**
     * Set only by a non-empty upload result. With no local images it stays empty, so the request
     * sends an empty list.
     */
    private var imageURLs = listOf<String>()  // oss 图片

    override fun onViewClick() {
        findViewById<ImageView>(R.id.down_btn).clickNoRepeat {
            finish()
        }
        findViewById<FrameLayout>(R.id.fy_activity).clickNoRepeat {
            // Does nothing until put info has arrived. It then overwrites topicId, so later sends
            // use that info's topic_id.
            putInfo?.let { info ->
                topicId = info.topic_id
                mViewModel.getBottlePutInfo(basePostBody().apply {
                    if (topicId > 0) {
                        put("topic_id", info.topic_id)
                    }
                })
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_put_bottle

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<FrameLayout>(R.id.fy_activity).gone()
        findViewById<ImagesRecyclerView>(R.id.bottle_images_rv).images = shouldShowImages()
        findViewById<ImagesRecyclerView>(R.id.bottle_images_rv).onImageClick = {
            if (it == 0) {
                // 选择图片后加入本地图片列表
                PermissionTipsDialogService.showForPictureSelector(this, PutBottleImagePicker(this))
            } else {
                // Positions are shifted by one. For example, tapping position 2 opens images[1].
                ImageViewerHelperV2.showImages(this, images, it - 1, false)
            }
        }
        // Uses the same one-slot shift as viewing, then rebuilds the grid so positions stay
        // aligned with the list.
        findViewById<ImagesRecyclerView>(R.id.bottle_images_rv).onDeleteClick = {
            images.removeAt(it - 1)
            refreshImageRecycleView()
        }
        findViewById<TextView>(R.id.tv_done).clickNoRepeat {
            onClickSendBottle()
        }
    }

    // 刷新图片列表
    internal fun refreshImageRecycleView() {
        findViewById<ImagesRecyclerView>(R.id.bottle_images_rv).images = shouldShowImages()
    }

    // 获取图片列表中显示的图片，第一个为添加按钮，后面跟的是选择的图片
    private fun shouldShowImages(): List<Any> {
        // This local list shadows the field, so the field is reached through this.images below.
        val images: MutableList<Any> = mutableListOf()
        images.add(R.drawable.sel_photo_add_icon)
        images.addAll(this.images)
        return images
    }

    // 点击发送漂流瓶
    fun onClickSendBottle() {
        // Whitespace-only text counts as empty and stops here, before any upload starts.
        if (findViewById<BLEditText>(R.id.bottle_content_et).text.isNullOrBlank()) {
            toast(R.string.please_fill_in_the_contents_of_the_bottle)
            return
        }
        if (images.isNotEmpty()) {
            showLoading(false)
            FileUploader.upload(this, AliOSSUploadScene.BOTTLE_PHOTO, images) {
                dismissLoading()
                // A null or empty upload result is treated as failure, and no bottle request is
                // made.
                if (!it.isNullOrEmpty()) {
                    imageURLs = it
                    sendBottleRequest()
                } else {
                    toast(R.string.file_upload_failed_please_try_again)
                }
            }
        } else {
            sendBottleRequest()
        }
    }

    override fun registerVMObserve() {
        mViewModel.mSendBottle.observe(this) {
            it.parseResult({
                toast(R.string.bottle_placed_successfully)
                // 通知放瓶成功
                LiveEventBus.get("put_bottle_success", Int::class.java).post(0)
                finish(Intent())
            }, { errMsg, errCode ->
                if (it.code != ErrorCode.NEED_VIP.key) {
                    toast(errMsg)
                }
            })
        }

        mViewModel.mBottlePutInfoRsp.observe(this) {
            it.parseResult({ info ->
                putInfo = info
            })
        }
    }

    override fun initData() {
        // Falls back to 0 when the extra is absent. Zero or negative values leave topic_id out of
        // every request body.
        topicId = intent.getIntExtra("topic_id", 0)
        mViewModel.getBottlePutInfo(basePostBody().apply {
            if (topicId > 0) {
                put("topic_id", topicId)
            }
        })
    }

    override fun showTitle(): Boolean = false

    // 发送漂流瓶
    private fun sendBottleRequest() {
        val map = basePostBody().apply {
            put("content", findViewById<BLEditText>(R.id.bottle_content_et).text.toString())
            put("images", imageURLs)
            put("is_self_see", findViewById<Switch>(R.id.sw_self).isChecked)
            if (topicId > 0) {
                put("topic_id", topicId)
            }
        }
        // Signing runs after all fields are put, so the signature is computed over the complete
        // body.
        map.sign()
        mViewModel.sendBottle(map)
    }

    /**
     * Returns false only on API level 26 (Android O); every other version reports portrait.
     */
    override fun isScreenOrientationPortrait(): Boolean = Build.VERSION.SDK_INT != Build.VERSION_CODES.O
}
