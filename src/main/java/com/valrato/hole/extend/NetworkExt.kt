/*
 * Shared networking helpers for view models. request runs a suspend API call on the IO dispatcher
 * inside viewModelScope, drives BaseViewModel.loading, sends some business codes to event-bus
 * channels and posts either the response or a mapped error to LiveData. createErrorResult turns
 * exceptions into ApiResponse objects with ErrorCode keys and localized messages, and parseResult
 * later splits a response into success, cancel and error callbacks. Request parameters start from
 * baseHeaderMap and basePostBody, are signed with an MD5 over key-sorted entries wrapped in a
 * salt, and are serialized to JSON bodies. A separate helper uploads a local file to OSS with STS
 * token credentials.
 */
package com.valrato.hole.extend

import android.net.ParseException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.valrato.hole.MyApplication
import com.valrato.hole.base.BaseDefine
import com.valrato.hole.base.BaseResponse
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.EncodeUtil
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import retrofit2.HttpException
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Walks up from obj's class to the nearest parameterized superclass and returns its first type
 * argument. The cast to VM is unchecked, so a wrong VM type shows up only where the caller uses
 * the value.
 */
fun <VM> getVmClazz(obj: Any): VM {
    return getParameterizedType(obj.javaClass).actualTypeArguments[0] as VM
}

/**
 * Recursion stops at the first class whose declared superclass is generic. Reaching a class with
 * no superclass throws instead of returning.
 */
private fun getParameterizedType(javaClass: Class<Any>): ParameterizedType {
    //如果这个类是Any说明遍历父类遍历到头了，都没找到
    if (isNull(javaClass.superclass)) {
        throw RuntimeException("找不到对应的VM泛型.请检查泛型及继承关系")
    }
    // genericSuperclass describes only this class's direct parent, so a non-generic parent means
    // checking one level higher.
    return if (javaClass.genericSuperclass is ParameterizedType) {
        javaClass.genericSuperclass as ParameterizedType
    } else getParameterizedType(javaClass.superclass as Class<Any>)
}

/**
 * [block] 请求体
 * [resultLiveData] 请求回来的结果数据回调
 * [showLoading] 是否显示加载框
 * [cancelable] 请求框是否可以取消
 * [apiName] 接口名称
 * [extra] 附加数据
 */
fun <T> BaseViewModel.request(
    block: suspend () -> ApiResponse<T>,
    resultLiveData: MutableLiveData<ApiResponse<T>>?,
    showLoading: Boolean = false,
    cancelable: Boolean = false,
    apiName: String = "unknown_api",
    extra: Any? = null
) {
    // runCatching also catches the CancellationException thrown when viewModelScope is cancelled,
    // so a cancelled call reaches onFailure and is mapped to a CANCEL result.
    val job = viewModelScope.launch {
        runCatching {
            if (showLoading) {
                //2:可取消的加载框 1:不可取消的加载框
                if (cancelable) {
                    loading.postValue(2)
                } else {
                    loading.postValue(1)
                }
            }
            // Only block runs on IO. The success and failure handlers run back on the scope's
            // dispatcher.
            withContext(Dispatchers.IO) {
                block()
            }
        }.onSuccess {
            // At most one business-code branch fires. The response is still posted to
            // resultLiveData afterwards, so observers see these codes too.
            if (showLoading) {
                //3:关闭加载框
                loading.postValue(3)
            }
            //登录失效、需要VIP等业务状态码在这里统一分发
            if (it.code == ErrorCode.LOGIN_ON_OTHER_DEVICE.key) {
                //异地登录,返回登录页面
                LiveEventBus.get(
                    "back_to_login",
                    String::class.java
                ).post(AppSDK.getString(resId = ErrorCode.LOGIN_ON_OTHER_DEVICE.value))
            } else if (it.code == ErrorCode.TOKEN_EXPIRED.key) {
                //token过期,重新登录
                LiveEventBus.get(
                    "back_to_login",
                    String::class.java
                ).post(AppSDK.getString(resId = ErrorCode.TOKEN_EXPIRED.value))
            } else if (it.code == ErrorCode.NEED_VIP.key) {
                //该功能或话题等 需要VIP权限
                LiveEventBus.get("need_vip", String::class.java)
                    .post("${it.vip_source}=${it.need_vip_kind}=${it.message}")
            } else if (it.code == ErrorCode.NEED_MORE_COIN.key) {
                // Title and message are joined with "=", the same separator the need_vip payload
                // uses for its three fields.
                LiveEventBus.get("need_more_coin", String::class.java)
                    .post("${it.title}=${it.message}")
            }
            // extra is set only on success and only when non-null, so failure results never carry
            // it.
            if (null != extra) {
                //添加附加数据
                it.extra = extra
            }
            // With a null resultLiveData the call only has the loading and event-bus side effects.
            resultLiveData?.postValue(it)
        }.onFailure {
            if (showLoading) {
                // The loading indicator is closed on failure as well, so it cannot stay open after
                // an exception.
                loading.postValue(3)
            }
            if (BaseDefine.DEBUG) {
                it.printStackTrace()
            }
            // extra is not attached on this path.
            resultLiveData?.postValue(createErrorResult(it)) //统一错误解析
        }
    }
    // Every job is added here, and invokeOnCompletion removes it on normal completion, failure or
    // cancellation. If the job has already finished, the handler runs at once.
    jobList.add(job)
    job.invokeOnCompletion {
        jobList.remove(job)
        // A non-null cause here means cancellation or an exception that escaped runCatching.
        if (BaseDefine.DEBUG && it != null) {
            it.printStackTrace()
        }
    }
}

/**
 * 直接处理请求结果
 * [result] 请求结果
 * [onSuccess] 成功回调
 * [onError] 错误回调
 */
fun <T> parseResult(
    result: BaseResponse<T>,
    onSuccess: (T?) -> Unit,
    onError: ((msg: String, code: Int) -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    // Success is checked first, then the CANCEL code, so a cancelled request calls onCancel rather
    // than onError. onSuccess may receive null data.
    if (result.isSuccess()) {
        onSuccess.invoke(result.getResponseData())
    } else if (result.getResponseCode() == ErrorCode.CANCEL.key) {
        onCancel?.invoke()
    } else {
        onError?.invoke(result.getResponseMsg(), result.getResponseCode())
    }
}

/**
 * [parseResult] called on the result itself
 */
@JvmName("parseResultOf")
fun <T> BaseResponse<T>.parseResult(
    onSuccess: (T?) -> Unit,
    onError: ((msg: String, code: Int) -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) = parseResult(this, onSuccess, onError, onCancel)

/**
 * 生成统一错误信息数据
 * [throwable] 异常信息
 */
fun <T> createErrorResult(throwable: Throwable?): ApiResponse<T> {
    // Each exception type maps to one ErrorCode, for example SocketTimeoutException to
    // TIMEOUT_ERROR. Any other IOException, such as a refused connection, falls to UNKNOWN. The
    // CancellationException matched here is the type that coroutine cancellation uses.
    throwable?.let {
        return when (it) {
            is HttpException -> ApiResponse(
                ErrorCode.NETWORK_ERROR.key,
                AppSDK.getString(MyApplication.app, ErrorCode.NETWORK_ERROR.value),
            )
            is SocketTimeoutException -> ApiResponse(
                ErrorCode.TIMEOUT_ERROR.key,
                AppSDK.getString(MyApplication.app, ErrorCode.TIMEOUT_ERROR.value),
            )

            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException,
            -> ApiResponse(
                ErrorCode.PARSE_ERROR.key,
                AppSDK.getString(MyApplication.app, ErrorCode.PARSE_ERROR.value),
            )

            is UnknownHostException -> ApiResponse(
                ErrorCode.UNKNOWN_HOST.key,
                AppSDK.getString(MyApplication.app, ErrorCode.UNKNOWN_HOST.value),
            )
            is CancellationException -> ApiResponse(
                ErrorCode.CANCEL.key,
                AppSDK.getString(MyApplication.app, ErrorCode.CANCEL.value),
            )

            else -> ApiResponse(
                ErrorCode.UNKNOWN.key,
                AppSDK.getString(MyApplication.app, ErrorCode.UNKNOWN.value),
            )
        }
    }
    //throwable为空时返回UNKNOWN类型
    return ApiResponse(
        ErrorCode.UNKNOWN.key,
        AppSDK.getString(MyApplication.app, ErrorCode.UNKNOWN.value),
    )
}

/**
 * [accessKeyId] accessKeyId
 * [secretKeyId] secretKeyId
 * [securityToken] 安全令牌
 * [endPoint] OSS访问域名
 * [bucketName] 存储空间名称
 * [config] ClientConfiguration, null for the default one
 * [objectKey] 上传到OSS路径key
 * [uploadFilePath] 本地待上传的文件路径
 * [onSuccess] 成功回调
 * [onError] 错误回调
 * [onProgress] 进度回调
 */
fun uploadFileByOSS(
    accessKeyId: String,
    secretKeyId: String,
    securityToken: String,
    endPoint: String,
    bucketName: String,
    config: ClientConfiguration?,
    objectKey: String,
    uploadFilePath: String,
    onSuccess: (PutObjectRequest, PutObjectResult) -> Unit,
    onError: ((PutObjectRequest, ClientException?, ServiceException?) -> Unit)? = null,
    onProgress: ((PutObjectRequest, Long, Long) -> Unit)? = null
) {
    // A new client and credential provider are built on every call. A null config lets the SDK use
    // its default configuration.
    val credentialProvider = OSSStsTokenCredentialProvider(
        accessKeyId,
        secretKeyId,
        securityToken
    )
    val oss: OSS = OSSClient(
        MyApplication.app, endPoint, credentialProvider,
        config
    )

    val request = PutObjectRequest(bucketName, objectKey, uploadFilePath)

    // The progress callback is always installed and forwards only when onProgress was given. Its
    // request parameter shadows the outer one.
    request.progressCallback =
        OSSProgressCallback { request, currentSize, totalSize ->
            onProgress?.invoke(request, currentSize, totalSize)
        }
    // Returns at once. The outcome arrives only through the callbacks, and on failure either
    // exception may be null.
    oss.asyncPutObject(
        request,
        object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                onSuccess.invoke(request, result)
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientException: ClientException?,
                serviceException: ServiceException?,
            ) {
                onError?.invoke(request, clientException, serviceException)
            }
        },
    )
}

/**
 * Copies every header field into the body and adds interface_version as a string, for example "1"
 * for the default.
 */
fun basePostBody(interfaceVersion: Int = 1): HashMap<String, Any> {
    val map = hashMapOf<String, Any>()
    map.putAll(baseHeaderMap())
    map["interface_version"] = "$interfaceVersion"
    return map
}

fun baseHeaderMap(): HashMap<String, String> {
    val map = hashMapOf<String, String>()
    map["device_brand"] = getDeviceBrand()
    map["device_model"] = getDeviceModel()
    map["os_version"] = getDeviceDisplay()
    map["app_version_name"] = getVersionName()
    map["app_version_code"] = getVersionCode()
    map["device_platform"] = "Android"
    // The timestamp is read each time the map is built, so two maps built at different moments
    // sign differently.
    map["timestamp"] = System.currentTimeMillis().toString()
    map["language"] = AppSDK.curLang
    map["channel_package"] = AppSDK.packageName
    map["ad_app_id"] = AppSDK.adAppID
    map["app_name"] = "hole"
    map["Authorization"] = "Bearer ${UserInfoManger.instance.token}"
    return map
}

/**
 * Exposes the same build-dependent salt that networkSignature uses.
 */
fun getSalt():String = salt

/**
 * 加密后的签名sign
 */
fun HashMap<String, Any>.networkSignature(): String {
    // Builds salt, then "key:value," for each entry in key order, then salt again, and hashes the
    // result with MD5. For {b=2, a=1} the string is salt + ",a:1,b:2," + salt. Values are rendered
    // with toString.
    var sign = "$salt,"
    val entrySet: MutableSet<MutableMap.MutableEntry<String, Any>> = this.entries
    val arrayList: ArrayList<MutableMap.MutableEntry<String, Any>> = ArrayList(entrySet)
    // String.compareTo is case-sensitive, so uppercase keys sort first: "Authorization" comes
    // before "ad_app_id".
    arrayList.sortWith { o1, o2 -> o1.key.compareTo(o2.key) }
    for (next in arrayList) {
        sign += "${next.key}:${next.value},"
    }
    sign += salt
    return (EncodeUtil.encryptionMD5(sign.toByteArray()))
}

/**
 * The extension and the plain function share one JVM signature, so JvmName keeps both top-level
 * functions compiling.
 */
@JvmName("networkSignatureOf")
fun networkSignature(map: HashMap<String, Any>): String = map.networkSignature()

/**
 * 加密后的签名sign放入表单
 */
fun HashMap<String, Any>.sign() {
    // An existing "sign" entry is included in the hash, so calling this twice gives a different
    // value. Call it once, after all parameters are set.
    this["sign"] = networkSignature()
}

@JvmName("signOf")
fun sign(map: HashMap<String, Any>) = map.sign()

@JvmName("toRequestBodyOf")
fun toRequestBody(map: Map<String, Any?>): RequestBody = map.toRequestBody()

/**
 * POST请求时请求体
 */
fun Map<String, Any?>.toRequestBody(): RequestBody {
    // The whole map, including null values, is serialized by toJson and sent as a UTF-8 JSON body.
    return toJson().toRequestBody(
        "application/json;charset=UTF-8".toMediaTypeOrNull()
    )
}

/**
 * Debug and release builds use different salts, so a signature made by one build does not match
 * the other.
 */
private val salt: String =
    if (BaseDefine.DEBUG) "c2FsdAo" else "c2FsdAoabc"
