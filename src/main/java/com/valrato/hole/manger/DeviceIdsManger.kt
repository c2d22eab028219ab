/*
 * Fetches a certificate string from the server through a view model, installs it in the MSA
 * identifier SDK, and then uploads the OAID that the SDK reports. getDevicesIds creates the view
 * model once and observes its cert LiveData. When a non-null cert arrives, it loads the native
 * library, installs the cert and starts the SDK with this object as the listener. onSupport is the
 * SDK callback that stores the OAID and posts it.
 */
package com.valrato.hole.manger

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.valrato.hole.MyApplication
import com.valrato.hole.base.BaseDefine
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.logE
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient
import java.io.BufferedReader
import java.io.InputStreamReader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeviceIdsManger private constructor() : IIdentifierListener {



    /**
     * Created on the first getDevicesIds call, so the observer below is attached only once.
     */
    var mViewModel: DeviceIdsViewModel? = null

    companion object {
        val instance: DeviceIdsManger by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceIdsManger()
        }
    }

    var oaid: String? = null
        private set


    fun getDevicesIds() {

        if (mViewModel == null) {
            mViewModel = DeviceIdsViewModel()
            // observeForever has no lifecycle owner, so this observer stays attached, and every
            // later cert response runs the SDK setup again.
            mViewModel?.mCertString?.observeForever {
                it.parseResult({ certStr ->
                    if (certStr != null) {
                        try {
                            System.loadLibrary("msaoaidsec")
                            MdidSdkHelper.InitCert(MyApplication.app, certStr)

                            //debug 阶段记得开启
                            val code = MdidSdkHelper.InitSdk(MyApplication.app, BaseDefine.DEBUG, true, false, false, this)
                            print(code)
                        } catch (error: Error) {
                            error.printStackTrace()
                        }
                    }
                }, { errorMsg, code ->

                })
            }



        }

        // Runs on every call, even when the view model already exists, so each call sends a new
        // cert request.
        mViewModel?.getHoleCert()
    }


    override fun onSupport(supplier: IdSupplier?) {
        // Stored even when null or blank, before the check below.
        oaid = supplier?.oaid
        // Nothing is uploaded when the SDK gives no usable ID.
        if (oaid.isNullOrBlank()) return
        HttpRequestClient.api
            .uploadidfa(basePostBody().apply {
                set("oaid", oaid!!)
                // The ua field is left out when the http.agent property is missing or blank.
                System.getProperty("http.agent")?.takeIf { !it.isNullOrBlank() }?.let {
                    set("ua", it)
                }
                // Called after oaid and ua are set in the body.
                sign()
            }.toRequestBody())
            .enqueue(object : Callback<ApiResponse<String>> {
                override fun onResponse(
                    call: Call<ApiResponse<String>>,
                    response: Response<ApiResponse<String>>,
                ) {
                    response.body()
                }

                override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
                    t.printStackTrace()
                }
            })

    }

    //获取签名公钥证书
    fun loadPemFromAssetFile(
        context: Context,
        assetFileName: String,
    ): String {
        // Returns the asset's text with each line ending in '\n'; any failure is logged and an
        // empty string is returned.
        return try {
            val stream = context.assets.open(assetFileName)
            BufferedReader(InputStreamReader(stream)).use { reader ->
                val sb = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line).append('\n')
                }
                sb.toString()
            }
        } catch (e: Exception) {
            logE("loadPemFromAssetFile failed")
            ""
        }
    }


}
