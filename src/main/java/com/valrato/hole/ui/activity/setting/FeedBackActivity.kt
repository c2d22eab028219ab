/*
 * Collects feedback text and an optional single image or video attachment, and submits them
 * through SettingViewModel. Without an attachment, a submit click goes straight to feedback().
 * With one, it first requests upload credentials; the mOSSAuth observer passes them to
 * uploadSelected, and only a successful upload calls feedback() with the stored URL. The
 * attachment state (currentExtraType, selectedMedia, feedbackExtraUrl) is shared with
 * FeedBackPictureResultListener, which fills selectedMedia after a gallery pick, while
 * clearSelected resets it.
 */
package com.valrato.hole.ui.activity.setting

import android.graphics.Color
import android.os.Bundle
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.viewmodel.SettingViewModel
import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import extension.getAppName
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackActivity : BaseVMActivity<SettingViewModel>() {

    internal var currentExtraType = 0 //当前选择的附件类型 0图片 1视频 默认是图片
    private var feedbackExtraUrl = "" //附件上传后的地址

    override fun layoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {

    }


    override fun initData() {
        // Only the error branch of this request's observer acts; a success leaves the screen
        // unchanged.
        mViewModel.getChatNextMessageConfig()
    }

    override fun onViewClick() {
        submit_btn.clickNoRepeat {
            if (feedback_content_et.text.isNullOrBlank()) {
                toast(getString(R.string.app_feedback_hint, getAppName(this)))
                return@clickNoRepeat
            }
            // An attachment forces the upload path: the credentials arrive later in the mOSSAuth
            // observer, which calls uploadSelected and, on success, feedback().
            if (selectedMedia != null)
                mViewModel.getOSSAuth("","")
            else
                feedback()
        }
        setOnclickNoRepeat(extra_pic_btn, extra_video_btn, report_extra_layout, clear_report_extra_iv) {
            when (it.id) {
                extra_pic_btn.id -> {
                    changeExtraType(0)
                }
                extra_video_btn.id -> {
                    changeExtraType(1)
                }
                report_extra_layout.id -> {
                    // The picker opens only when the permission dialog reports true; the gallery
                    // kind follows currentExtraType, and maxSelectNum(1) limits the pick to one
                    // item.
                    PermissionTipsDialogService.showForPictureSelector(this) {
                        if (!it) return@showForPictureSelector
                        PictureSelector.create(this)
                            .openGallery(if (currentExtraType == 0) PictureMimeType.ofImage() else PictureMimeType.ofVideo())
                            .maxSelectNum(1)
                            .imageEngine(GlideEngine())
                            .isCompress(true)
                            .isAndroidQTransform(true)
                            .forResult(FeedBackPictureResultListener(this))
                    }
                }
                clear_report_extra_iv.id -> {
                    clearSelected()
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mChatNextMessageConfig.observe(this) {
            it.parseResult({
            }, { errorMsg, _ ->
                toast(errorMsg)
            })
        }
        mViewModel.mFeedbackSuggestion.observe(this) {
            it.parseResult({
                toast("感谢你对${getAppName(this)}的宝贵意见")
                MyActivityLifecycleManger.instance.finishCurrentActivity()
            }, { errorMsg, _ ->
                toast(errorMsg)
            })
        }
        // A success with null data still counts as an upload failure and only shows a toast.
        mViewModel.mOSSAuth.observe(this) {
            it.parseResult({
                it?.run {
                    uploadSelected(this)
                } ?: toast(R.string.abnormal_audio_data_file_upload_failed)
            }, { errorMsg, _ ->
                toast(errorMsg)
            })
        }
    }

    // Choosing the current type again returns early and keeps the picked file. Switching type
    // drops it, because feedback() files the URL under the key for currentExtraType.
    private fun changeExtraType(extraType: Int) {
        if (currentExtraType == extraType) {
            return
        }
        currentExtraType = extraType
        if (currentExtraType == 0) {
            extra_pic_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_selected)
            extra_pic_btn.setTextColor(Color.parseColor("#040000"))

            extra_video_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_unselected)
            extra_video_btn.setTextColor(Color.WHITE)

        } else {
            extra_video_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_selected)
            extra_video_btn.setTextColor(Color.parseColor("#040000"))

            extra_pic_btn.setBackgroundResource(R.drawable.feedback_extra_info_type_bg_unselected)
            extra_pic_btn.setTextColor(Color.WHITE)
        }
        clearSelected()
    }

    // Written by FeedBackPictureResultListener, hence internal; a non-null value sends submit down
    // the upload path.
    internal var selectedMedia: LocalMedia? = null

    private fun clearSelected() {
        selectedMedia = null
        clear_report_extra_iv.gone()
        report_extra_iv.gone()
        video_tag_iv.gone()
        feedbackExtraUrl = ""
    }


    fun uploadSelected(ossAuth: OSSAuthEntity) {
        // Stops on a status other than "200" or when nothing is selected.
        if (ossAuth.status_code != "200" || selectedMedia == null) {
            toast(R.string.file_upload_failed_please_try_again)
            return
        }

        showLoading(false)

        var fileName: String
        try {
            // Keeps the extension from the last dot: for "clip.mp4", index 4 gives ".mp4" and a
            // name like userId_feedback_extra_<millis>.mp4. With no dot, index is -1, subSequence
            // throws, and the catch falls back to the original file name.
            val index = selectedMedia!!.fileName.lastIndexOf(".")
            val fileSuffix = selectedMedia!!.fileName.subSequence(
                index,
                selectedMedia!!.fileName.length
            )
            fileName =
                UserInfoManger.instance.getUserIdByToken() + "_feedback_extra_" + System.currentTimeMillis() + fileSuffix
            // The URL path and ossObjName both use "feedback/" plus fileName, so the stored URL
            // names the uploaded object.
            feedbackExtraUrl =
                ossAuth.host_name + "/feedback/" + fileName
        } catch (e: Exception) {
            e.printStackTrace()
            fileName = selectedMedia!!.fileName
            feedbackExtraUrl =
                ossAuth.host_name + "/feedback/" + fileName
        }

        val accessKeyId = ossAuth.access_key_id;
        val accessKeySecret = ossAuth.access_key_secret;
        val securityToken = ossAuth.security_token;
        val endPoint = ossAuth.end_point;
        val bucketName = ossAuth.bucket_name;
        val ossObjName = "feedback/" + fileName
        // Uses the same path rule as the preview in FeedBackPictureResultListener, so the
        // previewed file is the one uploaded.
        val ossUploadPath =
            if (SdkVersionUtils.isQ()) selectedMedia!!.androidQToPath else selectedMedia!!.compressPath
        uploadFileByOSS(accessKeyId,
            accessKeySecret,
            securityToken,
            endPoint,
            bucketName,
            null,
            ossObjName,
            ossUploadPath,
            { _, _ ->
                dismissLoading()
                // feedback() reads feedbackExtraUrl, so it has to run before the next line clears
                // it.
                feedback()
                feedbackExtraUrl = ""

            },
            { _, _, _ ->
                dismissLoading()
                // The toast is posted 100 ms later through the button's handler, after the loading
                // dialog is dismissed.
                submit_btn.postDelayed({
                    toast(R.string.file_upload_failed_please_try_again)
                }, 100)
                feedbackExtraUrl = ""
            })
    }

    // Builds the request map; a non-blank attachment URL goes under suggestion_img or
    // suggestion_video according to currentExtraType.
    private fun feedback() {
        with(mViewModel) {
            val apiReqParams = basePostBody()
            if (feedbackExtraUrl.isNotBlank()) {
                if (currentExtraType == 0) {
                    apiReqParams["suggestion_img"] = feedbackExtraUrl
                } else if (currentExtraType == 1) {
                    apiReqParams["suggestion_video"] = feedbackExtraUrl
                }
            }
            apiReqParams["suggestion"] = feedback_content_et.text.toString()
            // The signature is computed last, once every other field is in the map.
            apiReqParams["sign"] = networkSignature(apiReqParams)
            feedbackSuggestion(apiReqParams)
        }
    }

    override fun title(): String {
        return getString(R.string.app_feedback_title)
    }
}
