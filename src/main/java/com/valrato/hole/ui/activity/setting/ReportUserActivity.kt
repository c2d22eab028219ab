/*
 * Runs a screen where the user reports another user or a room, or, in accompany mode, disputes an
 * order with that user, with either up to three pictures or one video as evidence. The user picks
 * the evidence type, then picks files through PictureSelector after a permission dialog. The
 * selected files are shown in three preview slots. On submit the inputs are checked and OSS
 * credentials are requested from UserInfoViewModel. Its observer uploads the files to OSS, and
 * when the uploads finish, submitReport posts a signed body through AccompanyTabViewModel or
 * UserInfoViewModel, whose response observers close the screen.
 */
package com.valrato.hole.ui.activity.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNumber
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.AccompanyOrderListDialog
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.wuyr.activitymessenger.finish
import kotlinx.android.synthetic.main.activity_report_user.*

/**
 * 举报用户页面
 */
class ReportUserActivity : BaseVMActivity<UserInfoViewModel>() {

    // Read lazily from the launching intent; it may be null, and a blank value is allowed only
    // when a room id is given.
    private val reportUserId by lazy {
        intent.getStringExtra("report_userId")
    }

    // 0 means no room; a report then needs a usable user id instead.
    private val reportRoomId by lazy {
        intent.getIntExtra("report_room_id", 0)
    }

    // Switches the title, the tip text, the order picker and the endpoint that submitReport uses.
    private val isAccompany by lazy {
        intent.getBooleanExtra("is_accompany", false)
    }
    // Set when an order is chosen in AccompanyOrderListDialog; while it is still 0 or less, submit
    // is refused in accompany mode.
    var accompanyOrderId = 0
    // Created directly rather than supplied as mViewModel; its LiveData is observed in
    // registerVMObserve like the main view model.
    private var accompanyViewModel = AccompanyTabViewModel()

    /**
     * 当前选择的是0-图片，1-视频
     */
    var currentSelectedType = 0

    // Only one of these holds evidence at a time, because changeSelectedType clears both when the
    // type switches.
    var selectedPics: MutableList<LocalMedia>? = null
    var selectedVideo: LocalMedia? = null

    /**
     * 上传到OSS的图片链接
     */
    private val uploadedPicUrl = mutableListOf<String>()
    // Filled just before the video upload and read by submitReport from the upload success
    // callback.
    private var uploadedVideoUrl: String = ""

    // Counts finished picture uploads; it is increased inside a block synchronized on
    // uploadedPicUrl because upload callbacks may arrive from other threads.
    @Volatile
    private var uploadedPicCount = 0

    // The title depends on the accompany flag, so it is read from the intent when the title is
    // requested.
    override fun title(): String {
        return if (isAccompany) "陪玩陪聊订单纠纷" else this.getString(R.string.app_spam_report);
    }

    // The order picker row is shown only in accompany mode; otherwise the layout keeps its default
    // visibility.
    override fun initView(savedInstanceState: Bundle?) {
        if (this.isAccompany) {
            tv_tips.text = "举报色情服务（请附带明确的证据），我们会给你全额退款，并对TA进行封号"
            val v = findViewById<TextView>(R.id.tv_accompany_order)
            v.visible()
        }
    }

    // Only warns; the screen stays open, and submit repeats the same check before any network
    // call.
    override fun initData() {
        if (reportRoomId == 0 && (reportUserId == null || reportUserId?.isBlank() == true)) {
            toast(R.string.abnormal_user_information_cannot_be_reported)
        }
    }

    // The order button asks the server for this user's reportable orders, sending reportUserId as
    // an Int; the reply is handled by the mAccompanyReportOrderRspEntity observer.
    override fun onViewClick() {
        val v = findViewById<TextView>(R.id.tv_accompany_order)
        v.clickNoRepeat {
            accompanyViewModel.accompanyReportOrderList(basePostBody().apply {
                this["user_id"] = this@ReportUserActivity.reportUserId!!.toInt()
            })

        }
        // The three preview slots open the picker for the current evidence type, and the two type
        // buttons switch that type.
        setOnclickNoRepeat(
            report_pic_layout_one, report_pic_layout_two, report_pic_layout_thr, submit_btn,
            extra_pic_btn, extra_video_btn
        ) {
            when (it.id) {
                report_pic_layout_one.id,
                report_pic_layout_two.id,
                report_pic_layout_thr.id -> {
                    if (currentSelectedType == 1) {
                        selectReportVideo()
                    } else {
                        selectReportPics()
                    }
                }

                extra_pic_btn.id -> {
                    changeSelectedType(0)
                }

                extra_video_btn.id -> {
                    changeSelectedType(1)
                }

                // Checks run in a fixed order and stop at the first failure with a toast: order
                // chosen, a usable target, a numeric user id, a reason text, then evidence that
                // matches the selected type.
                submit_btn.id -> {
                    if (isAccompany && accompanyOrderId <= 0) {
                        toast("请先选择订单")
                        return@setOnclickNoRepeat
                    }

                    if (reportUserId.isNullOrBlank() && reportRoomId == 0) {
                        toast(R.string.abnormal_user_information_cannot_be_reported)
                        return@setOnclickNoRepeat
                    }
                    // The user id must be numeric unless a room id is set, because submitReport
                    // converts it to an Int.
                    if (!reportUserId.isNumber() && reportRoomId == 0) {
                        toast(R.string.abnormal_user_information_cannot_be_reported)
                        return@setOnclickNoRepeat
                    }

                    if (input_report_et.text.isNullOrBlank()) {
                        toast(R.string.please_enter_the_reason_for_reporting)
                        return@setOnclickNoRepeat
                    }
                    if (currentSelectedType == 0 && (selectedPics == null || selectedPics?.isEmpty() == true)) {
                        toast(R.string.please_select_picture_evidence)
                        return@setOnclickNoRepeat
                    }
                    if (currentSelectedType == 1 && selectedVideo == null) {
                        toast(R.string.please_select_video_evidence)
                        return@setOnclickNoRepeat
                    }
                    // Nothing is uploaded here; the upload starts in the mOSSAuth observer once
                    // the credentials arrive.
                    mViewModel.getOSSAuth("", "")
                }

            }
        }
    }

    override fun registerVMObserve() {
        // An empty or null order list only shows a toast; otherwise the dialog's callback stores
        // the picked order id for the submit check.
        accompanyViewModel.mAccompanyReportOrderRspEntity.observe(this) {
            it.parseResult({ e ->
                e?.let { e ->
                    if (e.orders.isNullOrEmpty()) {
                        toast("没有相关订单")

                    } else {
                        AccompanyOrderListDialog(e.orders) {
                            accompanyOrderId = it.order_id
                        }.show(supportFragmentManager, "")

                    }

                }
            }, { errorMsg: String, errorCode: Int ->
                toast(errorMsg)
            })
        }

        // An accompany report ends the screen through the lifecycle manager, with no result
        // intent, unlike the normal report path.
        accompanyViewModel.mActionReportUserRsp.observe(this) {
            it.parseResult({ e ->
                toast("举报成功")
                MyActivityLifecycleManger.instance.finishCurrentActivity()
            }, { errorMsg: String, errorCode: Int ->
                toast(errorMsg)
            })
        }
        // The branch reads currentSelectedType when the credentials arrive, so the upload matches
        // whatever type is shown at that moment.
        mViewModel.mOSSAuth.observe(this) {
            it.parseResult({ e ->
                if (e == null) {
                    toast(R.string.abnormal_audio_data_file_upload_failed)
                    return@parseResult
                }
                if (currentSelectedType == 1) {
                    uploadReportVideo(e)
                } else {
                    uploadReportPics(e)
                }
            }, { errorMsg: String, errorCode: Int ->
                toast(errorMsg)
            })
        }
        // A successful normal report returns result_boolean_key = true to the caller through
        // finish(intent).
        mViewModel.mReportUser.observe(this) {
            it.parseResult({ e ->
                toast(R.string.the_report_submit_we_will_deal_with_it)
                val intent = Intent().apply {
                    putExtra("result_boolean_key", true)
                }
                this.finish(intent)
            }, { errorMsg: String, errorCode: Int ->
                toast(errorMsg)
            })
        }
    }

    // Choosing the type that is already active does nothing, so the current selection is kept; a
    // real switch restyles both buttons, drops all selected evidence and redraws the slots empty.
    private fun changeSelectedType(type: Int) {
        if (currentSelectedType == type) return
        currentSelectedType = type
        if (currentSelectedType == 1) {
            extra_video_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_selected)
            extra_video_btn.setTextColor(Color.parseColor("#040000"))
            extra_pic_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_unselected)
            extra_pic_btn.setTextColor(Color.WHITE)
        } else {
            extra_pic_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_selected)
            extra_pic_btn.setTextColor(Color.parseColor("#040000"))
            extra_video_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_unselected)
            extra_video_btn.setTextColor(Color.WHITE)
        }
        selectedPics?.clear()
        selectedVideo = null

        if (currentSelectedType == 1) {
            showSelectedReportVideo()
        } else {
            showSelectedReportPics()
        }
    }

    // Runs the picker only if the permission dialog reports true, and preselects the current
    // pictures so reopening edits the same set; the limit of 3 matches the three preview slots.
    private fun selectReportPics() {
        PermissionTipsDialogService.showForPictureSelector(this) {
            if (!it) return@showForPictureSelector
            PictureSelector.create(this@ReportUserActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(3)
                .isPreviewImage(true)
                .isCompress(true)
                .selectionData(selectedPics)
                .compressQuality(20)
                .minimumCompressSize(200)
                .imageEngine(GlideEngine())
                .isAndroidQTransform(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>) {
                        // The returned list replaces the old selection instead of adding to it.
                        selectedPics = result.toMutableList()
                        showSelectedReportPics()
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    // Resets all three slots to visible with no image, then fills one slot per picture by index,
    // so one picture shows only the first image; on Android Q and later the androidQToPath copy is
    // loaded, otherwise compressPath, the same choice the upload uses.
    fun showSelectedReportPics() {
        report_pic_layout_one.visible()
        report_pic_layout_two.visible()
        report_pic_layout_thr.visible()
        report_pic_iv_one.gone()
        report_pic_iv_two.gone()
        report_pic_iv_thr.gone()
        video_tag_iv.gone()

        selectedPics?.forEachIndexed { index, localMedia ->
            when (index) {
                0 -> {
                    report_pic_iv_one.visible()
                    Glide
                        .with(this@ReportUserActivity)
                        .load(if (SdkVersionUtils.isQ()) localMedia.androidQToPath else localMedia.compressPath)
                        .into(report_pic_iv_one)
                }

                1 -> {
                    report_pic_iv_two.visible()
                    Glide
                        .with(this@ReportUserActivity)
                        .load(if (SdkVersionUtils.isQ()) localMedia.androidQToPath else localMedia.compressPath)
                        .into(report_pic_iv_two)
                }

                2 -> {
                    report_pic_iv_thr.visible()
                    Glide
                        .with(this@ReportUserActivity)
                        .load(if (SdkVersionUtils.isQ()) localMedia.androidQToPath else localMedia.compressPath)
                        .into(report_pic_iv_thr)
                }

            }
        }
    }

    // Any status other than the string "200" stops the upload before anything is sent.
    fun uploadReportPics(ossAuth: OSSAuthEntity) {
        if (ossAuth.status_code != "200") {
            toast(R.string.image_upload_failed_please_try_again)
            return
        }

        // The counter and URL list are reset so a repeated submit starts from zero.
        uploadedPicCount = 0

        uploadedPicUrl.clear()
        showLoading(false)

        // Starts one upload per picture at once; each picture's URL is added in selection order,
        // which submitReport later maps to report_img_one, two and three.
        selectedPics?.forEachIndexed { index, media ->
            var fileKey = ""
            try {
                val fileName = media.fileName
                // Takes the suffix from the last dot, so "a.jpg" gives ".jpg" and a key like
                // "<uid>_report_<reportUserId>_pic0_<millis>.jpg"; a name with no dot makes
                // lastIndexOf return -1, subSequence throws, and the catch uses the bare file name
                // as the key.
                val suffix =
                    fileName.subSequence(fileName.lastIndexOf("."), media.fileName.length)
                fileKey =
                    "${UserInfoManger.instance.getUserIdByToken()}_report_$reportUserId" +
                            "_pic${index}_${System.currentTimeMillis()}${suffix}"
                uploadedPicUrl.add("${ossAuth.host_name}/report/${fileKey}")
            } catch (e: Exception) {
                e.printStackTrace()
                fileKey = media.fileName
                uploadedPicUrl.add("${ossAuth.host_name}/report/${fileKey}")
            }
            uploadFileByOSS(
                ossAuth.access_key_id,
                ossAuth.access_key_secret,
                ossAuth.security_token,
                ossAuth.end_point,
                ossAuth.bucket_name,
                null,
                "report/$fileKey",
                if (SdkVersionUtils.isQ()) media.androidQToPath else media.compressPath,
                onSuccess = { _, _ ->
                    synchronized(uploadedPicUrl) {
                        // With three pictures the count goes 1, 2, 3, and only the third success
                        // dismisses the loader and calls submitReport, so the report is sent once.
                        uploadedPicCount++
                        if (uploadedPicCount == selectedPics!!.size) {
                            dismissLoading()
                            uploadedPicCount = 0
                            submitReport()
                        }
                    }
                },
                onError = { _, _, _ ->
                    dismissLoading()
                    uploadedPicCount = 0
                    submit_btn.postDelayed({
                        toast(R.string.image_upload_failed_please_try_again)
                    }, 100)
                })
        }
    }

    // Same flow as picture selection but limited to one video, and without preselecting the
    // previous choice.
    private fun selectReportVideo() {
        PermissionTipsDialogService.showForPictureSelector(this) {
            if (!it) return@showForPictureSelector
            PictureSelector.create(this@ReportUserActivity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .isPreviewImage(true)
                .isCompress(true)
                .compressQuality(20)
                .minimumCompressSize(200)
                .imageEngine(GlideEngine())
                .isAndroidQTransform(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>) {
                        // An empty result keeps the previous video and only shows a toast.
                        if (result.isEmpty()) {
                            toast(R.string.abnormal_data_msg)
                            return
                        }
                        selectedVideo = result[0]
                        showSelectedReportVideo()
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    // Only the first slot is used in video mode; its thumbnail and the video tag appear only once
    // a video is selected.
    fun showSelectedReportVideo() {
        report_pic_layout_one.visible()
        report_pic_layout_two.gone()
        report_pic_layout_thr.gone()
        report_pic_iv_one.gone()
        video_tag_iv.gone()

        if (selectedVideo != null) {
            report_pic_iv_one.visible()
            video_tag_iv.visible()
            Glide
                .with(this@ReportUserActivity)
                .load(if (SdkVersionUtils.isQ()) selectedVideo!!.androidQToPath else selectedVideo!!.compressPath)
                .into(report_pic_iv_one)
        }
    }

    // Also stops if the video was cleared, which can happen when the type switches while the
    // credentials are being fetched.
    fun uploadReportVideo(ossAuth: OSSAuthEntity) {
        if (ossAuth.status_code != "200" || selectedVideo == null) {
            toast(R.string.video_upload_failed_please_try_again)
            return
        }
        uploadedVideoUrl = ""
        showLoading(false)
        var fileKey = ""
        // The key is built like a picture key but with a "_video_" part; a file name without a dot
        // falls back to the bare name, as with pictures.
        try {
            val fileName = selectedVideo!!.fileName
            val suffix =
                fileName.subSequence(fileName.lastIndexOf("."), selectedVideo!!.fileName.length)
            fileKey =
                "${UserInfoManger.instance.getUserIdByToken()}_report_$reportUserId" +
                        "_video_${System.currentTimeMillis()}${suffix}"
            uploadedVideoUrl = "${ossAuth.host_name}/report/${fileKey}"
        } catch (e: Exception) {
            e.printStackTrace()
            fileKey = selectedVideo!!.fileName
            uploadedVideoUrl = "${ossAuth.host_name}/report/${fileKey}"
        }
        // On success submitReport runs first, while uploadedVideoUrl still holds the URL, and only
        // then is the URL cleared.
        uploadFileByOSS(
            ossAuth.access_key_id,
            ossAuth.access_key_secret,
            ossAuth.security_token,
            ossAuth.end_point,
            ossAuth.bucket_name,
            null,
            "report/$fileKey",
            if (SdkVersionUtils.isQ()) selectedVideo!!.androidQToPath else selectedVideo!!.compressPath,
            onSuccess = { _, _ ->
                submitReport()
                uploadedVideoUrl = ""
                dismissLoading()
            },
            onError = { _, _, _ ->
                dismissLoading()
                uploadedVideoUrl = ""
                submit_btn.postDelayed({
                    toast(R.string.video_upload_failed_please_try_again)
                }, 100)
            })
    }

    // The body carries the uploaded URLs: one report_video field, or one image field per uploaded
    // picture by index, with indices past 2 skipped.
    private fun submitReport() {
        val postBody = basePostBody().apply {
            if (currentSelectedType == 1) {
                this["report_video"] = uploadedVideoUrl
            } else {
                uploadedPicUrl.forEachIndexed { index, url ->
                    when (index) {
                        0 -> {
                            this["report_img_one"] = url
                        }

                        1 -> {
                            this["report_img_two"] = url
                        }

                        2 -> {
                            this["report_img_three"] = url
                        }
                    }
                }
            }
        }
        // Accompany reports add the order id, while normal reports add the room id; both send the
        // text and the user id.
        if (isAccompany) {
            accompanyViewModel.accompanyReportUser(postBody.apply {
                this["report_text"] = input_report_et.text.toString()
                // A null, blank or non-numeric reportUserId is sent as 0, which is the case for a
                // room-only report.
                this["report_user_id"] = reportUserId?.toIntOrNull() ?: 0
                this["report_order_id"] = accompanyOrderId
                // The signature is added last, so networkSignature gets the map with every other
                // field already in it.
                this["sign"] = networkSignature(this)
            })
        } else {
            mViewModel.reportUser(postBody.apply {
                this["report_text"] = input_report_et.text.toString()
                this["report_user_id"] = reportUserId?.toIntOrNull() ?: 0
                this["report_room_id"] = reportRoomId
                this["sign"] = networkSignature(this)
            })

        }


    }

    // Supplies the layout whose synthetic view references are used throughout this screen.
    override fun layoutId() = R.layout.activity_report_user
}
