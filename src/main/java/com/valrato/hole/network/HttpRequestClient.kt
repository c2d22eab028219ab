/*
 * Builds Retrofit service proxies over an OkHttp client and exposes one lazily created shared Api.
 * getApi makes a new OkHttpClient with basic logging, a disk cache and one timeout for connect,
 * read and write. It then wraps that client in a Retrofit with a coroutine call adapter and
 * scalar-then-Gson converters. The companion's api uses instance, so the first read of apiService
 * creates both.
 */
package com.valrato.hole.network

import com.valrato.hole.MyApplication
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class HttpRequestClient private constructor() {
    companion object {
        /**
         * Synchronized lazy init means concurrent first callers all get the same instance.
         */
        val instance: HttpRequestClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpRequestClient()
        }
        val api: Api by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            instance.getApi(Api::class.java, Api.Base_URL)
        }
    }

    private fun okHttpClient(timeout: Long): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return setHttpClientBuilder(builder, timeout).build()
    }

    /**
     * Each call builds a new client and Retrofit; only the companion's api is kept. The timeout is
     * in seconds.
     */
    fun <T> getApi(serviceClass: Class<T>, baseUrl: String, timeout: Long = 30): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient(timeout))
        return setRetrofitBuilder(retrofit)
            .build()
            .create(serviceClass)
    }


    private fun setHttpClientBuilder(builder: OkHttpClient.Builder, timeout: Long): OkHttpClient.Builder {
        val logInterceptor = HttpLoggingInterceptor()
        // Bodies are not logged: responses carry OSS credentials
        logInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(logInterceptor)
        // The cache sits under the app's cache directory and is capped at 10 MiB (1024 * 1024 * 10
        // bytes); it reads MyApplication.app whenever a client is built.
        builder.cache(Cache(File(MyApplication.app.cacheDir, "hole_network_cache"), 1024 * 1024 * 10))
        builder.connectTimeout(timeout, TimeUnit.SECONDS)
        builder.readTimeout(timeout, TimeUnit.SECONDS)
        builder.writeTimeout(timeout, TimeUnit.SECONDS)
        return builder
    }

    private fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory())
        // Scalars is added before Gson, so String and primitive bodies go through it rather than
        // being parsed as JSON.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create())
        return builder
    }


}

val apiService get() = HttpRequestClient.api
