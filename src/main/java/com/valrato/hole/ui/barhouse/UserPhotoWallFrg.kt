/*
 * Shows a user's photo wall as a three-column grid of image URLs and, through onUploadImage, lets
 * the user pick images to upload. Loading runs initData, then getUserGallery, then the
 * mUserGallery observer, which fills medias and the adapter in the same order. Uploading runs the
 * picker, which stores selectedPics, then getOSSAuth, then the mOSSAuth observer, then
 * uploadGallery. uploadGallery uploads each file and, once the success count reaches the selection
 * size, sends all URLs through uploadUserGallery. A successful upload then reloads the list, while
 * event-bus delete and top events edit both lists by index.
 */
package com.valrato.hole.ui.barhouse

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.entity.userInfo.UserGalleryEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalGalleryActivity
import com.valrato.hole.ui.dialog.PermissionTipsDialogService
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.valrato.hole.widget.GlideEngine
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.noober.background.view.BLButton
import com.wuyr.activitymessenger.putExtras

/**
 * 用户的相册页面
 */
class UserPhotoWallFrg : BaseVMFragment<UserInfoViewModel>() {

    /**
     * Set by the picker callback and read by uploadGallery, whose completion check compares the
     * success count against this list's size.
     */
    var selectedPics: MutableList<LocalMedia>? = null

    /**
     * Counts finished uploads in the current batch and is incremented under a lock on the
     * fragment; it is reset at batch start, on full success and on any failure.
     */
    @Volatile
    private var uploadedPicCount = 0

    //获取参数
    private val userId: String? by lazy {
        // requireArguments throws when the fragment has no arguments, and initData's
        // userId!!.toLong() fails if the value is null or not numeric.
        requireArguments().getString("userId")
    }

    override fun layoutId(): Int {
        return R.layout.frg_photo_wall
    }

    private val adapter: InnerAdapter by lazy {
        InnerAdapter()
    }

    /**
     * Kept parallel to adapter.data, so index i in both refers to the same photo; the delete and
     * top handlers rely on this and change the same index in each.
     */
    var medias: MutableList<UserGalleryEntity.Media> = mutableListOf()
    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_gallery)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        // Only the empty-view text depends on this: the own profile asks for an upload, while
        // other profiles say there is no photo wall yet.
        val isSelf = UserInfoManger.instance.isSelf(userId)
        if (isSelf) {
            adapter.setEmptyView(
                commonEmptyView(
                    recyclerView.context, recyclerView,
                    getString(R.string.upload_your_photo_let_others_know_you),
                    R.drawable.edit_camera_icon
                )
            )
        }
        if (!isSelf) {
            adapter.setEmptyView(
                commonEmptyView(
                    recyclerView.context, recyclerView,
                    getString(R.string.does_not_have_a_photo_wall_yet),
                    R.drawable.edit_camera_icon
                )
            )
        }
        recyclerView.adapter = adapter
    }

    override fun initData() {
        val reqMap = basePostBody().apply {
            this["user_id"] = userId!!.toLong()
        }
        // user_id is put into the map before sign() is called on it.
        reqMap.sign()
        mViewModel.getUserGallery(reqMap)
    }

    override fun onViewClick() {
        // The three arrays are built from medias in grid order, so the clicked position indexes
        // the same photo in the gallery screen; deletion is offered only on the user's own
        // profile.
        adapter.setOnItemClickListener { _, _, position ->
            val mediaIds = mutableListOf<Int>()
            val mediaIsTops = mutableListOf<Int>()
            val medias = mutableListOf<String>()
            this.medias .forEach{
                mediaIds.add(it.id)
                mediaIsTops.add(it.is_top)
                medias.add(it.url)
            }
            activity?.let {
                it.startActivity(
                    Intent(it, PersonalGalleryActivity::class.java).putExtras(
                        "images" to medias,
                        "index" to position,
                        "deleteAble" to UserInfoManger.instance.isSelf(userId),
                        "mediaIds" to mediaIds.toIntArray(),
                        "mediaIsTops" to mediaIsTops.toIntArray()
                    )
                )
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mUserGallery.observe(this) {
            // On success the list is replaced with a mutable copy (empty when data or its medias
            // is null) and only the URLs go to the adapter.
            it.parseResult({ data ->
                medias = data?.medias.orEmpty().toMutableList()
                adapter.setNewInstance(medias.map { it.url }.toMutableList())
            }, { errorMsg, _ ->
                toast(getString(R.string.abnormal_acquisition_of_photo_wall,errorMsg))
            })
        }

        mViewModel.mUploadUserGallery.observe(this) {
            // A successful submit reloads the whole gallery from the server instead of inserting
            // the new photos locally.
            if (it.isSuccess()) {
                initData()
            } else {
                toast(getString(R.string.abnormal_acquisition_of_photo_wall,it.message))
            }
        }

        // Out-of-range indices are ignored; after a removal the remaining count is posted as
        // "userId,count", e.g. "42,5" after deleting one of six photos.
        LiveEventBus.get("delete_gallery_image", Int::class.javaObjectType).observe(this) {
            if (it in 0 until adapter.data.size) {
                adapter.data.removeAt(it)
                medias.removeAt(it)
                adapter.notifyItemRemoved(it)
                LiveEventBus.get("update_user_gallery_count", String::class.java).post(
                    "$userId,${adapter.data.size}"
                )
            }
        }
        // Moves the item to the front in both lists, e.g. index 2 of [a,b,c] gives [c,a,b], and
        // flips is_top on the moved media from 1 to 0 or from anything else to 1.
        LiveEventBus.get("top_gallery_image", Int::class.javaObjectType).observe(this) {
            if (it in 0 until adapter.data.size) {
                val topMedia = adapter.data[it]
                adapter.data.removeAt(it)
                adapter.data.add(0, topMedia)
                medias.add(0, medias.removeAt(it).let { m -> m.copy(is_top = if (m.is_top == 1) 0 else 1) })
                adapter.notifyDataSetChanged()
            }
        }

        mViewModel.mOSSAuth.observe(this) {
            // A null credential object is ignored, so no upload starts.
            it.parseResult({ ossAuthEntity ->
                ossAuthEntity?.let { uploadGallery(it) }
            }, { errorMsg, _ ->
                toast(errorMsg)
            })
        }
    }

    fun onUploadImage() {
        // Nothing opens if the permission callback reports false; otherwise images only, up to
        // nine, are picked and compressed.
        PermissionTipsDialogService.showForPictureSelector(this) {
            if (!it) {
                return@showForPictureSelector
            }
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .isPreviewImage(true)
                .isCompress(true)
                .compressQuality(20)
                .minimumCompressSize(200)
                .imageEngine(GlideEngine())
                .isAndroidQTransform(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // 选好图片后先获取 OSS 授权，再上传
                        selectedPics = result
                        // The credential result arrives in the mOSSAuth observer, which calls
                        // uploadGallery with these selectedPics.
                        mViewModel.getOSSAuth("", "")
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    fun uploadGallery(ossAuth: OSSAuthEntity) {
        // status_code is compared as the string "200"; any other value aborts before counters or
        // the URL list are touched.
        if (ossAuth.status_code != "200") {
            toast(R.string.image_upload_failed_please_try_again)
            return
        }
        // Both resets make the count and the URLs reflect only this batch; URLs are appended in
        // selection order before each upload starts.
        uploadedPicCount = 0
        uploadedPicUrl.clear()
        showLoading(false)
        selectedPics?.forEachIndexed { index, imgEntity ->
            var fileName: String
            try {
                val suffix = imgEntity.fileName.subSequence(
                    imgEntity.fileName.lastIndexOf("."),
                    imgEntity.fileName.length
                )
                // Name is "<id from token>_gallery_<index>_<millis><suffix>", where suffix keeps the dot,
                // e.g. "a.jpg" gives ".jpg". With no dot, lastIndexOf returns -1, subSequence
                // throws, and the catch falls back to the original file name.
                fileName = "${
                    UserInfoManger.instance.getUserIdByToken()
                }_gallery_${index}_${System.currentTimeMillis()}$suffix"
                uploadedPicUrl.add("${ossAuth.host_name}/gallery/$fileName")
            } catch (e: Exception) {
                e.printStackTrace()
                fileName = imgEntity.fileName
                uploadedPicUrl.add("${ossAuth.host_name}/gallery/$fileName")
            }

            // Uses androidQToPath on Android Q and above and compressPath below it, and the object
            // key "gallery/<fileName>" matches the URL recorded above.
            uploadFileByOSS(
                ossAuth.access_key_id,
                ossAuth.access_key_secret,
                ossAuth.security_token,
                ossAuth.end_point,
                ossAuth.bucket_name,
                null,
                "gallery/$fileName",
                if (SdkVersionUtils.isQ()) imgEntity.androidQToPath else imgEntity.compressPath,
                { _, _ ->
                    synchronized(this@UserPhotoWallFrg) {
                        // The lock keeps increment and check together across callbacks; with three
                        // images the third success submits all three URLs as media_urls.
                        ++uploadedPicCount
                        if (uploadedPicCount == selectedPics!!.size) {
                            dismissLoading()
                            uploadedPicCount = 0
                            val reqMap = basePostBody().apply {
                                this["media_urls"] = uploadedPicUrl
                            }
                            reqMap.sign()
                            mViewModel.uploadUserGallery(reqMap)
                        }
                    }
                },
                { _, _, _ ->
                    dismissLoading()
                    // Resetting the count means later successes from this batch cannot reach the
                    // selection size, because at least one file failed, so nothing is submitted.
                    uploadedPicCount = 0
                    // The toast is posted 100 ms later through the upload button's view.
                    requireView().findViewById<BLButton>(R.id.wall_upload_gallery_btn).postDelayed({
                        toast(R.string.image_upload_failed_please_try_again)
                    }, 100)
                })
        }
    }

    /**
     * Holds one full URL per selected image, built from host_name, for the batch in progress.
     */
    private val uploadedPicUrl = mutableListOf<String>()

    /**
     * Items are plain URL strings, and each is loaded by Glide into iv_gallery.
     */
    class InnerAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_personal_gallery) {
        override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(context).load(item)
                .into(holder.getView<ImageView>(R.id.iv_gallery))
        }
    }
}
