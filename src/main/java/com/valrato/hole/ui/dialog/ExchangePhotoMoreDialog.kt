/*
 * Shows a bottom sheet listing photos that others offer for exchange on one topic, and lets the
 * user upload their own photo to take part. The response entity passed in supplies the titles, the
 * photo list, the VIP level required and whether the camera or the gallery is used. imageUrl holds
 * the user's uploaded photo URL and decides both the upload button's label and what tapping a
 * photo does. Tapping a photo first compares the current user's vip_kind with need_vip_kind and
 * sends users below it to the VIP purchase screen; otherwise it either asks for an upload or opens
 * the detail dialog for that photo. pickPhoto runs the permission prompt, the picker and the
 * upload, then stores the returned URL. A global AppSDK flag marks the sheet as showing from
 * initView until onDestroy, and an event-bus signal redraws the grid.
 */
package com.valrato.hole.ui.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ThreadUtils
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ExchangePhotoData
import com.valrato.hole.entity.ExchangePhotoMoreInfoRspEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.FileUploader
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.activity.voiceRoom.VoiceRoomCreateActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.valrato.hole.widget.GlideEngine
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.noober.background.view.BLTextView
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.wuyr.activitymessenger.putExtras

/**
 * imageUrl starts empty unless the caller passes a URL; empty means the user has not supplied a
 * photo yet, and pickPhoto overwrites it after a successful upload.
 */
class ExchangePhotoMoreDialog(val info: ExchangePhotoMoreInfoRspEntity, var imageUrl: String = "") : BaseDialogFragment() {

    /**
     * Created on first use in initView; the event-bus observer later refreshes this same instance.
     */
    private val photoAdapter: ExchangePhotoAdapter by lazy { ExchangePhotoAdapter() }
    val vm = UserInfoViewModel()

    override fun getHeight(): Int {
        // The sheet's height is the screen height minus 100dp, so it stops short of the top; for
        // example, a 2400px screen at density 3 gives 2400 - 300 = 2100px.
        return ScreenUtil.getScreenHeight(requireActivity()) - VoiceRoomBaseActivity.dp2px(requireContext(), 100f)
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Reports the sheet as not cancelable; the close icon wired in initView calls dismiss
     * directly.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set in initView, so AppSDK.isShowingExchangePhoto is true only while this
        // sheet exists.
        AppSDK.isShowingExchangePhoto = false
    }

    override fun onResume() {
        super.onResume()
    }

    fun updateMyPhotoTitle() {
        // Uses requireView, so it may only run while the view exists; initView calls it once, and
        // pickPhoto calls it again on the UI thread after an upload.
        if (imageUrl.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_change_my_photo).text = "上传我的照片"
        } else {
            requireView().findViewById<TextView>(R.id.tv_change_my_photo).text = "修改我的照片"
        }
    }

    override fun initView() {
        AppSDK.isShowingExchangePhoto = true
        // Observes with this fragment as lifecycle owner, so delivery stops with the sheet; the
        // Int payload is ignored and the whole grid is redrawn on the UI thread.
        LiveEventBus.get("exchange_photo_state_changed", Int::class.javaObjectType).observe(this, Observer<Int> {
            ThreadUtils.runOnUiThread {
                photoAdapter.notifyDataSetChanged()
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            dismiss()
        }
        updateMyPhotoTitle()
        requireView().findViewById<RecyclerView>(R.id.rv_photos).apply {
            // The list is set before the adapter is attached, and items are laid out in a
            // two-column grid.
            photoAdapter.setList(info.will_exchange_datas)
            adapter = photoAdapter
            layoutManager = GridLayoutManager(requireContext(), 2)
        }
        requireView().findViewById<TextView>(R.id.tv_top_title).text = info.page_title
        requireView().findViewById<TextView>(R.id.tv_topic_title).text = info.topic_title
        requireView().findViewById<BLTextView>(R.id.tv_buy_vip).text = info.buy_vip_button_title
        requireView().findViewById<TextView>(R.id.tv_change_my_photo).clickNoRepeat {
            pickPhoto()
        }
        val tvBuyVip = requireView().findViewById<BLTextView>(R.id.tv_buy_vip)
        // The buy-VIP button stays hidden at first and is shown only after a user below the
        // required VIP level taps a photo.
        tvBuyVip.gone()
        // Either the empty placeholder or the grid is visible, never both.
        if (info.will_exchange_datas.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ly_empty).visible()
            requireView().findViewById<RecyclerView>(R.id.rv_photos).gone()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_photos).visible()
            requireView().findViewById<LinearLayout>(R.id.ly_empty).gone()
        }
        photoAdapter.setOnItemClickListener { adapter, _, position ->
            val currentUser = UserInfoManger.instance.userInfo
            // A missing user counts as vip_kind 0. With need_vip_kind 2 and a user at 1, the
            // purchase screen opens; with need_vip_kind 0, the check is skipped for everyone.
            val currentVipKind = currentUser?.vip_kind ?: 0
            if (info.need_vip_kind > 0 && currentVipKind < info.need_vip_kind) {
                // Skipped if the fragment is no longer attached to an activity.
                activity?.let { host ->
                    host.startActivity(
                        Intent(host, VipPurchaseActivity::class.java)
                            .putExtras("need_vip_kind" to info.need_vip_kind, "vip_source" to info.vip_source)
                    )
                }
                // The visibility check starts the breathing animation only on the first such tap;
                // later taps leave the running animation alone.
                if (requireView().findViewById<BLTextView>(R.id.tv_buy_vip).visibility == View.GONE) {
                    requireView().findViewById<BLTextView>(R.id.tv_buy_vip).visible()
                    startBreathAnimation(requireView().findViewById<BLTextView>(R.id.tv_buy_vip))
                }
                // The click listener is set again on each blocked tap; it opens the same purchase
                // screen with the same extras as the tap itself.
                requireView().findViewById<BLTextView>(R.id.tv_buy_vip).clickNoRepeat {
                    activity?.let { host ->
                        host.startActivity(
                            Intent(host, VipPurchaseActivity::class.java)
                                .putExtras("need_vip_kind" to info.need_vip_kind, "vip_source" to info.vip_source)
                        )
                    }
                }
            } else {
                // With no uploaded photo yet, a prompt asks for one; its confirm label depends on
                // whether is_camera is above zero, and confirming runs pickPhoto.
                if (imageUrl.isEmpty()) {
                    MyDialogs(requireActivity()).show(
                        "选择你要交换的照片",
                        info.topic_title + "\n（请使用符合主题的照片哦）",
                        "取消",
                        null,
                        if (info.is_camera > 0) "拍摄" else "选择"
                    ) {
                        pickPhoto()
                    }
                } else {
                    // The tapped item is read from the adapter's data by position, and imageUrl is
                    // passed on so the detail dialog has the user's own photo.
                    val item = (adapter.data[position] as ExchangePhotoData)
                    ExchangePhotoDetailDialog(item, info.topic_title, info.topic_id, info.report_button_title, imageUrl)
                        .show(parentFragmentManager, "")
                }
            }
        }
    }

    fun pickPhoto() {
        // The callback receives whether the permission was granted; when it is false, nothing else
        // happens.
        PermissionTipsDialogService.showForPictureSelector(this) {
            if (it) {
                // Only the value 1 opens the camera; any other value opens the gallery.
                if (info.is_camera == 1) {
                    // Picks a single image, previews it, and compresses it at quality 20 above a
                    // minimum size of 200, loading images with GlideEngine.
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .isPreviewImage(true)
                        .isCompress(true)
                        .compressQuality(20)
                        .minimumCompressSize(200)
                        .imageEngine(GlideEngine())
                        .isAndroidQTransform(true)
                        .isCamera(false)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>) {
                                if (result.size > 0) {
                                    val selectPaths = result.map {
                                        // On Android Q and later this takes the path produced by
                                        // the Android Q transform enabled above; on older versions
                                        // it takes the compressed file path.
                                        if (SdkVersionUtils.isQ()) {
                                            it.androidQToPath
                                        } else {
                                            it.compressPath
                                        }
                                    }
                                    // Only the first path is uploaded, which matches the
                                    // single-image limit.
                                    selectPaths.firstOrNull()?.let {
                                        // The loading indicator is shown before the upload and
                                        // dismissed first thing in the callback, whether or not
                                        // the upload succeeded.
                                        VoiceRoomCreateActivity.showLoading(requireContext())
                                        FileUploader.upload(this@ExchangePhotoMoreDialog, AliOSSUploadScene.EXCHANGE_PHOTO, listOf(it)) { url ->
                                            VoiceRoomCreateActivity.dismissLoading()
                                            if (!url.isNullOrEmpty()) {
                                                // imageUrl is replaced only when the upload returns
                                                // at least one URL.
                                                imageUrl = url.first()
                                                // The title update and toast are posted to the UI
                                                // thread because they touch views from the upload
                                                // callback.
                                                ThreadUtils.runOnUiThread {
                                                    updateMyPhotoTitle()
                                                    toast("准备好啦，开始交换照片吧")
                                                }
                                            } else {
                                                toast(R.string.image_upload_failed_please_try_again)
                                            }
                                        }
                                    }
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                } else {
                    // Same flow as the camera branch, except the gallery opens and offers its own
                    // camera entry through isCamera(true).
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .isPreviewImage(true)
                        .isCompress(true)
                        .compressQuality(20)
                        .minimumCompressSize(200)
                        .imageEngine(GlideEngine())
                        .isAndroidQTransform(true)
                        .isCamera(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>) {
                                if (result.size > 0) {
                                    val selectPaths = result.map {
                                        if (SdkVersionUtils.isQ()) {
                                            it.androidQToPath
                                        } else {
                                            it.compressPath
                                        }
                                    }
                                    selectPaths.firstOrNull()?.let {
                                        VoiceRoomCreateActivity.showLoading(requireContext())
                                        FileUploader.upload(this@ExchangePhotoMoreDialog, AliOSSUploadScene.EXCHANGE_PHOTO, listOf(it)) { url ->
                                            VoiceRoomCreateActivity.dismissLoading()
                                            // Same result handling as the camera branch: only a
                                            // non-empty result replaces imageUrl and relabels the
                                            // button.
                                            if (!url.isNullOrEmpty()) {
                                                imageUrl = url.first()
                                                ThreadUtils.runOnUiThread {
                                                    updateMyPhotoTitle()
                                                    toast("准备好啦，开始交换照片吧")
                                                }
                                            } else {
                                                toast(R.string.image_upload_failed_please_try_again)
                                            }
                                        }
                                    }
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                }

            }
        }
    }

    /**
     * Makes the buy-VIP button pulse to draw attention once it appears.
     */
    private fun startBreathAnimation(blTextView: BLTextView) {
        val alphaAnimator = ObjectAnimator.ofFloat(blTextView, "alpha", 1f, 0.3f, 1f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = AccelerateDecelerateInterpolator()
        }

        val scaleXAnimator = ObjectAnimator.ofFloat(blTextView, "scaleX", 1f, 1.08f, 1f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = AccelerateDecelerateInterpolator()
        }

        val scaleYAnimator = ObjectAnimator.ofFloat(blTextView, "scaleY", 1f, 1.08f, 1f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = AccelerateDecelerateInterpolator()
        }

        // The set plays the X and Y scale animators together, so the button grows evenly from 1 to
        // 1.08 and back every 2000 ms, repeating forever.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)

        animatorSet.start()

    }

    override fun layoutId(): Int {
        // Layout inflated by BaseDialogFragment; initView looks up all its views by these ids.
        return R.layout.dialog_exchange_photo_more
    }
}
