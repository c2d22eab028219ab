/*
 * Builds and sends a "bottle" post whose layout and required attachments come from a BottleType
 * passed in the fragment arguments. initData reads that config, and showSendBottleUI then shows
 * the photo or voice attachment area and the matching send button. onClickSendBottle is a
 * re-entrant chain: it checks the text, image count and recording, then asks for price and WeChat
 * on shell bottles. It then uploads the voice and images, and each async callback calls it again
 * until sendBottleRequest can post. The view model's result is observed in registerVMObserve,
 * which finishes the host activity on success.
 */
package com.valrato.hole.ui.fragment.sendbottle

import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.wine.BottleExtraType
import com.valrato.hole.entity.wine.BottleGameType
import com.valrato.hole.entity.wine.BottleType
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.network.AliOSSUploadScene
import com.valrato.hole.network.ErrorCode
import com.valrato.hole.network.FileUploader
import com.valrato.hole.third.ImageViewerHelperV2
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.ui.dialog.PricePickerDialog
import com.valrato.hole.ui.dialog.RecordAudioDialog
import com.valrato.hole.ui.dialog.RecordInfo
import com.valrato.hole.utils.FileUtil
import com.valrato.hole.utils.onEvent
import com.valrato.hole.viewmodel.CabinetViewModel
import com.valrato.hole.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.wuyr.activitymessenger.finish
import kotlinx.android.synthetic.main.fragment_send_bottle.*
import java.io.File

@Suppress("unused")
class SendBottleFragment() : BaseVMFragment<CabinetViewModel>() {
    /**
     * Set only in initData from the "bottleConfig" argument; while null, both send paths stop with
     * a toast and showSendBottleUI does nothing.
     */
    var bottleConfig: BottleType? = null
        private set
    /**
     * Set by the recording dialog callback and cleared by the delete button; its path is what gets
     * uploaded and its duration is sent as voice_sec.
     */
    private var recordInfo: RecordInfo? = null
    private var pricePickerDialog: PricePickerDialog? = null
    /**
     * Local file paths of picked pictures, in pick order, never more than content_max_image_num.
     */
    private val images: MutableList<String> = mutableListOf()
    /**
     * Null means the recording has not been uploaded yet, so onClickSendBottle uploads before
     * sending; deleting the recording resets it.
     */
    private var voiceURL: String? = null
    /**
     * Uploaded image URLs; emptied whenever pictures are added, so the whole current set is
     * uploaded again on the next send.
     */
    private var imageURLs: List<String> = listOf()
    /**
     * weChat and price are filled only by the price picker; a shell bottle reopens the picker
     * while weChat is blank and price is 0 or less.
     */
    private var weChat: String = ""
    private var price: Int = 0
    companion object {
        /**
         * Creates T through its no-argument constructor, so subclasses receive the same
         * "bottleConfig" bundle; T must have a public no-argument constructor.
         */
        inline fun <reified T : SendBottleFragment> getInstance(data: BottleType): T {
            return T::class.java.newInstance().apply {
                arguments = Bundle().apply {
                    putParcelable("bottleConfig", data)
                }
            }
        }
    }

    /**
     * False when there is no config; e.g. with a maximum of 3, two images give true and three give
     * false.
     */
    private fun canAddPhoto() = bottleConfig?.let { images.size < it.content_max_image_num } ?: false

    internal fun refreshImageRecycleView() {
        bottle_images_rv.images = shouldShowImages()
    }

    /**
     * Puts the add tile (a drawable resource id) at position 0 only while more pictures fit, which
     * shifts picture positions by one; e.g. max 3 with two images gives [addIcon, p0, p1].
     */
    private fun shouldShowImages(): List<Any> {
        return if (canAddPhoto()) {
            listOf(R.drawable.sel_photo_add_icon, *images.toTypedArray())
        } else {
            images
        }
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun registerVMObserve() {
        requireArguments().getString("123123")
        // Success toasts and finishes the host activity; on failure the message is toasted except
        // for the NEED_VIP code.
        mViewModel.mSendBottle.observe(this) { result ->
            result.parseResult({
                toast(R.string.bottle_placed_successfully)
                activity?.finish(Intent())
            }, { msg, _ ->
                if (result.code != ErrorCode.NEED_VIP.key) {
                    toast(msg)
                }
            })
        }
    }

    fun showSelectBottleType() {

    }

    fun showSendBottleUI() {
        bottleConfig?.let { bottleType ->
            bottleType.send_content_tip?.takeUnless { it.isBlank() }?.let {
                bottle_content_et.hint = it
            }
            Glide.with(this)
                .load(bottleType.bottle_type_img)
                .into(bottle_type_iv)

            bottle_type_tv.text = bottleType.bottle_type_name
            bottle_edit_type_tv.text = bottleType.bottle_type_name
            bottle_index_tv.text = "No.${bottleType.bottle_next_num}"
            bottle_content_et.hint = getString(R.string.instructions_for_placing_bottles_desc)
            bottleType.send_content_tip?.takeUnless { it.isBlank() }?.let {
                bottle_content_et.hint = it
            }

            // Defaults to the direct put button; shell bottles swap it for the next-step label,
            // and both lead to onClickSendBottle.
            put_bottle_btn.visible()
            put_bottle_next_step_tv.gone()

            if (bottleType.interaction_type == BottleGameType.SHELL.typeName()) {
                // 投入瓶子的方式
                put_bottle_next_step_tv.visible()
                put_bottle_btn.gone()
            }
            if (bottleType.content_extra_type == BottleExtraType.PHOTO.typeName()) {
                // 贴图
                put_bottle_attachment_photo.visible()
                bottle_images_rv.images = shouldShowImages()
                // Index 0 means the add tile only while canAddPhoto is true; any other tap opens
                // the viewer on the picked images.
                bottle_images_rv.onImageClick = { index ->
                    if (canAddPhoto() && index == 0) {
                        PermissionTipsDialogService.showForPictureSelector(this) { granted ->
                            if (!granted) return@showForPictureSelector
                            // Lets the gallery pick only the free slots, e.g. a maximum of 3 with
                            // one picked allows 2 more.
                            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(bottleType.content_max_image_num - images.size)
                                .imageEngine(GlideEngine())
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: MutableList<LocalMedia>) {
                                        val files = result.map { File(it.realPath) }
                                        // Add the picked pictures while the limit allows it
                                        files.forEach { file ->
                                            if (bottleType.content_max_image_num > images.size) {
                                                images += file.path
                                            } else {
                                                toast("图片总数量不能超过${bottleType.content_max_image_num}")
                                            }
                                        }
                                        imageURLs = listOf()
                                        refreshImageRecycleView()
                                    }

                                    override fun onCancel() {}
                                })
                        }
                    } else {
                        // Removes the offset of the add tile: with the tile shown, index 2 maps to
                        // images[1].
                        var img = index
                        if (canAddPhoto()) {
                            img--
                        }
                        ImageViewerHelperV2.showImages(requireContext(), images, img, false)
                    }
                }
            } else if (bottleType.content_extra_type == BottleExtraType.VOICE.typeName()) {
                // 语音
                put_bottle_attachment_voice.visible()
            }
        }
    }

    override fun initData() {
        // requireArguments throws if the fragment has no arguments; a missing config only toasts,
        // and showSendBottleUI then leaves the default layout.
        bottleConfig = requireArguments().getParcelable("bottleConfig")
        if (bottleConfig.isNull()) {
            toast(R.string.abnormal_data_msg)
        }
        showSendBottleUI()
    }

    override fun onViewClick() {
        setOnclickNoRepeat(
                bottle_title_layout,
                put_bottle_btn,
                add_record_btn,
                record_play_view,
                delete_btn,
                put_bottle_next_step_tv,
        ) {
            when (it.id) {
                R.id.bottle_title_layout -> {
                    showSelectBottleType()
                }

                // Both send controls share this branch; which one is visible depends on the
                // bottle's interaction type.
                R.id.put_bottle_btn, R.id.put_bottle_next_step_tv -> {
                    // 投入一个瓶子 入口
                    onClickSendBottle()
                }

                R.id.add_record_btn -> {
                    // A null result leaves the UI unchanged; otherwise the add controls are
                    // swapped for the player and the delete button.
                    RecordAudioDialog.newInstance().setCustomCallback { _, data ->
                        val info = data as RecordInfo?
                        if (data == null) {
                            return@setCustomCallback
                        }
                        recordInfo = info!!
                        add_record_btn.gone()
                        add_record_tips_tv.gone()
                        record_play_view.visible()
                        record_play_view.setDuration(info.duration)
                        delete_btn.visible()
                    }.show(parentFragmentManager, "")
                }

                R.id.delete_btn -> {
                    // Clears the recording and its uploaded URL together, so a later send uploads
                    // the new recording instead of reusing the old URL.
                    recordInfo = null
                    record_play_view.stopPlay()
                    add_record_btn.visible()
                    add_record_tips_tv.visible()
                    record_play_view.gone()
                    delete_btn.gone()
                    voiceURL = null
                }

                R.id.record_play_view -> {
                    // Guards against a tap on the player with no recording stored.
                    if (recordInfo == null) {
                        toast(R.string.the_data_is_abnormal_please_re_record)
                        return@setOnclickNoRepeat
                    }
                    record_play_view.play(recordInfo?.path)
                }
            }
        }
    }
    override fun layoutId() = R.layout.fragment_send_bottle

    /**
     * Builds the body on top of basePostBody: a missing voice becomes "" and 0 seconds, and images
     * carries imageURLs, which stays empty for non-photo bottles. sign() is called only after the
     * last field is put.
     */
    private fun sendBottleRequest() {
        if (bottleConfig.isNull()) {
            toast(R.string.the_data_is_abnormal_and_cannot_be_sent)
            return
        }
        val map = basePostBody()
        map["bottle_group_type"] = bottleConfig!!.group_type
        map["bottle_type"] = bottleConfig!!.bottle_type
        map["content"] = bottle_content_et.text.toString()
        map["voice"] = voiceURL ?: ""
        map["voice_sec"] = recordInfo?.duration ?: 0
        map["images"] = imageURLs
        map["price"] = price
        map["wx_num"] = weChat
        map.sign()
        mViewModel.sendBottle(map)
        onEvent(context, "upload_bottle", "发布过瓶子", 1)
    }

    /**
     * Runs the checks in order: text, minimum images, recording, price and WeChat, voice upload,
     * image upload, then send. Each unmet step prompts or starts an async job and returns. Its
     * callback fills the missing field and calls this again, so the next run passes that step.
     * State kept between runs (prices, URLs) makes the retries go forward.
     */
    fun onClickSendBottle() {
        if (bottleConfig == null) {
            toast(R.string.abnormal_data_msg)
            return
        }
        val bottleType = bottleConfig!!
        val requireVoice = bottleType.content_extra_type == BottleExtraType.VOICE.typeName()
        val requirePhoto = bottleType.content_extra_type == BottleExtraType.PHOTO.typeName()
        val requireTransfer = bottleType.interaction_type == BottleGameType.SHELL.typeName()

        if (bottle_content_et.text.isNullOrBlank()) {
            toast(R.string.please_fill_in_the_contents_of_the_bottle)
            return
        }
        if (requirePhoto && images.size < bottleType.content_min_image_num) {
            toast(getString(R.string.please_select_at_least_x_image, bottleType.content_min_image_num))
            return
        }
        if (requireVoice && recordInfo == null) {
            toast(R.string.please_fill_in_the_recording)
            return
        }
        // Shown only while both weChat and price are unset; labels append the coin name, and the
        // chosen position indexes prices, e.g. prices [10, 20] and position 1 give price 20.
        if (requireTransfer && weChat.isBlank() && price <= 0) {
            val main = this.getString(R.string.app_wine_coin_name)
            pricePickerDialog = PricePickerDialog(bottleType.prices.map { "$it${main}" }, bottleType.wx_tips) { wx, ppPosition ->
                // 选择了
                weChat = wx
                price = bottleType.prices[ppPosition].toInt()
                pricePickerDialog?.dismiss()
                pricePickerDialog = null
                onClickSendBottle()
            }
            pricePickerDialog?.show(parentFragmentManager, "")
            return
        }

        // After a non-empty upload result voiceURL is set, so the next run skips this step; an
        // empty result leaves it null, and the next send tries again.
        if (requireVoice && voiceURL == null) {
            showLoading(false)
            // Any result ends the loading state; only a non-empty one continues the flow. The local
            // recording is deleted once its URL is stored.
            FileUploader.upload(this, AliOSSUploadScene.BOTTLE_VOICE, listOf(this.recordInfo!!.path)) {
                dismissLoading()
                if (!it.isNullOrEmpty()) {
                    FileUtil.deleteFile(recordInfo!!.path)
                    voiceURL = it.first()
                    onClickSendBottle()
                } else {
                    toast(R.string.the_data_is_abnormal_and_cannot_be_sent)
                }
            }
            return
        }

        // Uploads every local path in images; success stores the returned URLs so the next run
        // reaches sendBottleRequest.
        if (requirePhoto && imageURLs.isEmpty()) {
            showLoading(false)
            FileUploader.upload(this, AliOSSUploadScene.BOTTLE_PHOTO, images) {
                dismissLoading()
                if (!it.isNullOrEmpty()) {
                    imageURLs = it
                    onClickSendBottle()
                } else {
                    toast(R.string.the_data_is_abnormal_and_cannot_be_sent)
                }
            }
            return
        }
        sendBottleRequest()
    }
}
