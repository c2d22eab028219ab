/*
 * Shows a full-height, bottom-aligned dialog that can't be cancelled and steps through the entries
 * of info.exchange_datas one at a time. Assigning data redraws the view through its setter, and
 * next() is what moves it along; initView shows the first entry and wires the buttons. An entry
 * with a positive photo_id shows a photo to like or report. Any other entry shows a topic the user
 * joins by picking an image, which FileUploader uploads before vm.exchangePhoto sends it. The
 * view-model results observed in initData hide the loading indicator, toast, and usually advance
 * to the next entry.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ExchangePhotoData
import com.valrato.hole.entity.ExchangePhotoInfoRspEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.FileUploader
import com.valrato.hole.ui.activity.voiceRoom.VoiceRoomCreateActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView

import pyxis.uzuki.live.activityindicatorview.ActivityIndicatorView

/**
 * Built with the whole list response up front; only its exchange_datas is read.
 */
class ExchangePhotoDialog(val info: ExchangePhotoInfoRspEntity) : BaseDialogFragment() {

    /**
     * The default value is not in exchange_datas, so indexOf gives -1 and the first next() lands
     * on index 0. The setter calls updateUI, which needs requireView, so assigning before the view
     * exists throws IllegalStateException.
     */
    var data: ExchangePhotoData = ExchangePhotoData()
        set(value) {
            field = value
            updateUI()
        }

    override fun getHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun layoutId() = R.layout.dialog_exchange_photo

    override fun isCancelable() = false

    override fun getGravity() = Gravity.BOTTOM

    /**
     * One view model per dialog instance; initData observes its LiveData fields, and the click
     * handlers and updateUI send its requests.
     */
    val vm = UserInfoViewModel()

    override fun onDestroy() {
        super.onDestroy()
        // Cleared on every destroy, whether the dialog was closed with ly_close or torn down
        // another way.
        AppSDK.isShowingExchangePhoto = false
    }

    // Moves to the entry after the current one; an entry not in the list starts at the first.
    fun next() {
        // With an empty list data is never assigned, so updateUI never runs and the layout keeps
        // its defaults.
        if (info.exchange_datas.isEmpty()) {
            return
        }

        // indexOf compares with equals and returns the first match, so two equal entries make the
        // step start from the earlier one. Example: with three entries and the current one at
        // index 2, i becomes 3, which is not below size 3.
        val i = info.exchange_datas.indexOf(data) + 1
        if (i >= info.exchange_datas.size) {
            // At the end only a toast is shown; data stays on the last entry and nothing is
            // redrawn.
            toast("都看完啦，待会儿再来吧")
            return
        }
        data = info.exchange_datas[i]
    }

    private fun updateUI() {
        val view = requireView()
        // The indicator is shown before each load, and both listener callbacks hide it. Returning
        // false lets Glide still put the result or its error handling into iv_photo.
        view.findViewById<ActivityIndicatorView>(R.id.v_loading).visible()
        Glide.with(this).load(data.photo_url).addListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                requireView().findViewById<ActivityIndicatorView>(R.id.v_loading).gone()
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                requireView().findViewById<ActivityIndicatorView>(R.id.v_loading).gone()
                return false
            }
        }).into(view.findViewById<ImageView>(R.id.iv_photo))

        view.findViewById<TextView>(R.id.nickname_tv).text = data.user_name
        // gender 1 picks boy_icon; any other value, including 0, picks girl_icon.
        Glide.with(this)
            .load(if (data.user_gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
            .into(view.findViewById<ImageView>(R.id.gender_iv))
        // Any positive vip_kind gets the first colour; otherwise the name is drawn in opaque
        // white.
        view.findViewById<TextView>(R.id.nickname_tv)
            .setTextColor(Color.parseColor(if (data.vip_kind > 0) "#FFFDCF7F" else "#FFFFFFFF"))
        if (data.vip_kind > 0) {
            view.findViewById<ImageView>(R.id.iv_vip).visible()
            // vip_kind 1 gets the gold tag, and any other positive value gets the diamond tag.
            val id = if (data.vip_kind == 1) {
                R.drawable.pop_vip_tag_gold
            } else {
                R.drawable.pop_vip_tag_diamond
            }
            Glide.with(this).load(id).into(view.findViewById<ImageView>(R.id.iv_vip))
        } else {
            view.findViewById<ImageView>(R.id.iv_vip).gone()
        }

        // Rating mode: like, report and exchange are visible and the join button is hidden. The
        // else branch swaps them.
        if (data.photo_id > 0) {
            view.findViewById<BLLinearLayout>(R.id.ly_bad).visible()
            view.findViewById<BLLinearLayout>(R.id.ly_good).visible()
            view.findViewById<LinearLayout>(R.id.ly_exchange_photo).visible()
            view.findViewById<TextView>(R.id.tv_exchange_topic).gone()
            view.findViewById<TextView>(R.id.tv_topic_title).text = data.topic_title
            view.findViewById<BLLinearLayout>(R.id.ly_join).gone()

            // Sent on every render of a photo entry, including revisits. No response to it is
            // observed in initData.
            vm.seeExchangePhotoRsp(basePostBody().apply {
                this["photo_id"] = data.photo_id
            })
        } else {
            view.findViewById<TextView>(R.id.tv_exchange_topic).text = data.topic_title
            view.findViewById<BLLinearLayout>(R.id.ly_bad).gone()
            view.findViewById<BLLinearLayout>(R.id.ly_good).gone()
            view.findViewById<LinearLayout>(R.id.ly_exchange_photo).gone()
            view.findViewById<TextView>(R.id.tv_exchange_topic).visible()
            view.findViewById<BLLinearLayout>(R.id.ly_join).visible()
            // The icon follows is_camera, the same flag pickPhoto uses to choose camera or
            // gallery.
            Glide.with(this)
                .load(if (data.is_camera == 1) R.drawable.exchange_photo_camera_black else R.drawable.exchange_photo_photo_black)
                .into(view.findViewById<ImageView>(R.id.iv_join))
        }
    }

    override fun initView() {
        // Runs first so the default data is replaced with the first entry before the buttons are
        // wired.
        next()

        val view = requireView()
        view.findViewById<BLLinearLayout>(R.id.ly_bad).clickNoRepeat {
            // Reads data.photo_id at click time, so it always refers to the entry on screen.
            vm.reportExchangePhoto(basePostBody().apply {
                this["photo_id"] = data.photo_id
            })
        }
        view.findViewById<BLLinearLayout>(R.id.ly_good).clickNoRepeat {
            vm.seeGoodExchangePhotoRsp(basePostBody().apply {
                this["photo_id"] = data.photo_id
                this["is_good"] = 1
            })
        }
        view.findViewById<BLTextView>(R.id.ly_next).clickNoRepeat {
            next()
        }
        view.findViewById<BLLinearLayout>(R.id.ly_join).clickNoRepeat {
            pickPhoto()
        }
        view.findViewById<LinearLayout>(R.id.ly_exchange_photo).clickNoRepeat {
            pickPhoto()
        }
        view.findViewById<BLLinearLayout>(R.id.ly_close).clickNoRepeat {
            dismiss()
        }
    }

    private fun pickPhoto() {
        // The picker opens only when the permission flow reports true; otherwise nothing happens.
        PermissionTipsDialogService.showForPictureSelector(this) { result ->
            if (!result) {
                return@showForPictureSelector
            }

            // is_camera 1 opens the camera directly. Any other value opens the gallery, which has
            // a camera tile because isCamera(true) is set there.
            if (data.is_camera == 1) {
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
                            if (result.size <= 0) {
                                return
                            }
                            // Paths are taken from androidQToPath on Android Q and later and from
                            // compressPath before Q. With maxSelectNum(1), only the first path is
                            // uploaded.
                            val list = ArrayList<String>(0)
                            for (media in result) {
                                list.add(if (SdkVersionUtils.isQ()) media.androidQToPath else media.compressPath)
                            }
                            list.firstOrNull()?.let {
                                // The loading indicator stays up until the upload fails here or
                                // the mExchangePhoto observer handles the server reply.
                                VoiceRoomCreateActivity.showLoading(requireContext())
                                FileUploader.upload(
                                    this@ExchangePhotoDialog,
                                    AliOSSUploadScene.EXCHANGE_PHOTO,
                                    listOf(it)
                                ) {
                                    if (it.isNullOrEmpty()) {
                                        VoiceRoomCreateActivity.dismissLoading()
                                        toast("上传失败")
                                    } else {
                                        // Posts the first uploaded URL with the current entry's
                                        // photo_id and topic_id. For a join entry, photo_id is not
                                        // positive.
                                        vm.exchangePhoto(basePostBody().apply {
                                            this["photo_id"] = data.photo_id
                                            this["phone_url"] = it.first()
                                            this["topic_id"] = data.topic_id
                                            this["source"] = "list"
                                        })
                                    }
                                }
                            }
                        }

                        override fun onCancel() {}

                    })
            } else {
                // Same upload and submit flow as the camera branch; only the image source differs.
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
                            if (result.size <= 0) {
                                return
                            }
                            val list = ArrayList<String>(0)
                            for (media in result) {
                                list.add(if (SdkVersionUtils.isQ()) media.androidQToPath else media.compressPath)
                            }
                            list.firstOrNull()?.let {
                                VoiceRoomCreateActivity.showLoading(requireContext())
                                FileUploader.upload(
                                    this@ExchangePhotoDialog,
                                    AliOSSUploadScene.EXCHANGE_PHOTO,
                                    listOf(it)
                                ) {
                                    if (it.isNullOrEmpty()) {
                                        VoiceRoomCreateActivity.dismissLoading()
                                        toast("上传失败")
                                    } else {
                                        vm.exchangePhoto(basePostBody().apply {
                                            this["photo_id"] = data.photo_id
                                            this["phone_url"] = it.first()
                                            this["topic_id"] = data.topic_id
                                            this["source"] = "list"
                                        })
                                    }
                                }
                            }
                        }

                        override fun onCancel() {}
                    })
            }
        }
    }

    override fun initData() {
        // On success the loading indicator is hidden only when the body is not null. On failure it
        // is always hidden and the server message is toasted.
        vm.mExchangePhoto.observe(this, Observer {
            it.parseResult({
                it?.let {
                    VoiceRoomCreateActivity.dismissLoading()
                    // A positive topic_id gets the exchange-success toast; otherwise the
                    // join-success toast is shown.
                    if (data.topic_id > 0) {
                        toast("交换成功")
                    } else {
                        toast("参与成功")
                    }
                    // Advancing after a successful exchange can reach the end-of-list toast if
                    // this was the last entry.
                    next()
                }
            }, { msg, _ ->
                VoiceRoomCreateActivity.dismissLoading()
                toast(msg)
            })
        })

        vm.mReportExchangePhotoRsp.observe(this, Observer {
            it.parseResult({
                toast("收到反馈，进入人工审核")
                // Advances only when the current entry is not the last one, so a report on the
                // final entry keeps it shown without the end-of-list toast. Example: with three
                // entries at index 2, nothing moves.
                if (info.exchange_datas.last() != data) {
                    next()
                }
            })
        })

        vm.mSeeGoodExchangePhotoRsp.observe(this, Observer {
            it.parseResult({
                toast("👍")
                // Same last-entry check as after a report, applied after a like.
                if (info.exchange_datas.last() != data) {
                    next()
                }
            })
        })
    }
}
