/*
 * Uploads local files to Aliyun OSS under a directory chosen by scene and hands back their public
 * URLs. upload reuses the cached credentials in ossAuthEntity when their expiration is more than
 * 60 seconds away. Otherwise it observes mOSSAuth, requests new credentials through the view
 * model, stores them and then uploads. uploadByOSS builds a distinct object key for each file and
 * reports either the bucket URL or an empty string.
 */
package com.valrato.hole.network

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.extend.request
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.manger.UserInfoManger
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

object FileUploader {

    /**
     * 阿里云OSS鉴权
     */
    var ossAuthEntity: OSSAuthEntity? = null
    /**
     * Credential expiry in the form yyyy-MM-dd'T'HH:mm:ss'Z' in GMT, copied from each auth
     * response and parsed by upload.
     */
    var expirationTimeInGMTFormat: String? = null
    val mOSSAuth: MutableLiveData<ApiResponse<OSSAuthEntity>> = MutableLiveData()
    /**
     * The observer attached to mOSSAuth; each new credential wait removes the previous one first,
     * so only the latest waiting call stays attached.
     */
    private var mOSSAuthObserver: Observer<ApiResponse<OSSAuthEntity>>? = null
    /**
     * A counter appended to file names so that two uploads in the same millisecond get different
     * keys.
     */
    private val uploadSeq = AtomicLong()


    private val vm = UploadViewModel()

    private fun uploadByOSS(cacheFileDir: String, filePath: String, completion: (path: String) -> Unit) {
        // Without credentials nothing is uploaded, and completion is never called.
        if (ossAuthEntity == null) return
        var fileName = filePath
        try {
            // The suffix is taken from the last path segment only; a name with no "." gets none.
            val baseName = filePath.substringAfterLast('/')
            val suff = if (baseName.contains('.')) "." + baseName.substringAfterLast('.') else ""

            /**
             * 文件名称
             */
            if (UserInfoManger.instance.userInfo?.im_user_id.isNullOrEmpty()) {
                // Anonymous names are a random value in 0 to 9999, then "R_", the millis and the
                // suffix: random 42 with "a.png" gives "42R_<millis>.png".
                fileName = "${Random.nextLong(10000)}R_${System.currentTimeMillis()}${suff}"
            }
            if (!UserInfoManger.instance.userInfo?.im_user_id.isNullOrEmpty()) {
                fileName = "${UserInfoManger.instance.userInfo?.im_user_id}_${System.currentTimeMillis()}_${uploadSeq.incrementAndGet()}${suff}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The object key is the scene directory plus the file name, for example
        // "avatar/<im_user_id>_<millis>_<seq>.jpg".
        val objectKey = "${cacheFileDir}/${fileName}"
        val auth = ossAuthEntity!!
        uploadFileByOSS(
                auth.access_key_id,
                auth.access_key_secret,
                auth.security_token,
                auth.end_point,
                auth.bucket_name,
                null,
                objectKey,
                filePath,
                { _, _ -> completion("https://${auth.bucket_name}.${auth.end_point}/${objectKey}") },
                { _, _, _ -> completion("") }
        )
    }

    fun upload(owner: LifecycleOwner, scene: AliOSSUploadScene, filePaths: List<String>, completion: (paths: List<String>) -> Unit) {

        val cacheFileDir = when (scene) {
            AliOSSUploadScene.AVATAR -> "avatar"
            AliOSSUploadScene.AVATAR_BG -> "cover"
            AliOSSUploadScene.REPORT -> "report"
            AliOSSUploadScene.PROFILE_PHOTO -> "profile_photo"
            AliOSSUploadScene.BOTTLE_PHOTO -> "bottle_photo"
            AliOSSUploadScene.BOTTLE_VOICE -> "bottle_voice"
            AliOSSUploadScene.ACCOMPANY_COVER -> "accompany_cover"
            AliOSSUploadScene.ACCOMPANY_PHOTO -> "accompany_photo"
            AliOSSUploadScene.ACCOMPANY_VOICE -> "accompany_voice"
            AliOSSUploadScene.EXCHANGE_PHOTO -> "exchange_photos"
            AliOSSUploadScene.FLASH_PHOTO -> "flash_photos"
        }

        // A missing expiry or missing credentials gives timestamp 0, so the check fails and new
        // credentials are fetched; an expiry 90 s ahead passes, and one 45 s ahead does not.
        val isValidAfter60S = run {
            val pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
            val dateFormat = SimpleDateFormat(pattern)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            val gmtDate = expirationTimeInGMTFormat
                    ?.takeIf { FileUploader.ossAuthEntity != null }
                    ?.let { dateFormat.parse(it) }

            val currentTimestamp = System.currentTimeMillis()
            val expirationTimestamp = gmtDate?.time ?: 0L
            val timeDifferenceInSeconds = (expirationTimestamp - currentTimestamp) / 1000
            timeDifferenceInSeconds > 60 && FileUploader.ossAuthEntity != null
        }


        // Callbacks may run on other threads, so appends are synchronized; completion fires once
        // the count equals filePaths.size, with URLs in arrival order and failures as empty
        // strings. An empty list never calls completion.
        val uploadImplementation: () -> Unit = {
            val uploadedPaths = mutableListOf<String>()
            filePaths.forEach { path ->
                uploadByOSS(cacheFileDir, path) { url ->
                    synchronized(uploadedPaths) {
                        uploadedPaths.add(url)
                        if (uploadedPaths.size == filePaths.size) {
                            completion(uploadedPaths.toList())
                        }
                    }
                }
            }
        }
        val removeObserversIfNeed: () -> Unit = {
            FileUploader.mOSSAuthObserver?.let { FileUploader.mOSSAuth.removeObserver(it) }
            FileUploader.mOSSAuthObserver = null
        }

        if (isValidAfter60S && FileUploader.ossAuthEntity != null) {
            uploadImplementation()
            return
        }
        removeObserversIfNeed()
        // 鉴权返回后保存凭证再上传
        val staleResponse = FileUploader.mOSSAuth.value
        val observer = Observer<ApiResponse<OSSAuthEntity>> { response ->
            if (response === staleResponse) return@Observer
            removeObserversIfNeed()
            val auth = response?.data
            // A response without data ends the call with an empty list.
            if (auth == null) {
                completion(emptyList())
                return@Observer
            }
            FileUploader.ossAuthEntity = auth
            FileUploader.expirationTimeInGMTFormat = auth.expiration
            uploadImplementation()
        }
        FileUploader.mOSSAuth.observe(owner, observer)
        FileUploader.mOSSAuthObserver = observer
        // mOSSAuth is passed as the request's target, so its response reaches the observer
        // registered above.
        vm.request({ HttpRequestClient.api.getOSSAuthAsync().await() },
                FileUploader.mOSSAuth, false, false, "ossauth")
    }

}
