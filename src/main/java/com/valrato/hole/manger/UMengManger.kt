/*
 * A single lazily created object that sets up UMeng analytics and sharing. The app key and channel
 * name go to preInit, while init starts the SDK for phone devices, turns on automatic page
 * collection and marks Tencent permission as granted. The share setup registers WeChat and QQ
 * credentials, and activity results must be forwarded here so UMShareAPI can finish share flows.
 */
package com.valrato.hole.manger

import android.content.Context
import android.content.Intent
import com.valrato.hole.extend.getChannelName
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

class UMengManger private constructor() {

    private val appkey = "YOUR_UMENG_APPKEY"

    fun preInit(context: Context)
    {
        UMConfigure.preInit(context, appkey, getChannelName())
    }

    fun init(context: Context){
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "")


        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)


        Tencent.setIsPermissionGranted(true)
    }

    fun initShareConfigs() {
        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        // WeChat and QQ use the same FileProvider authority string.
        PlatformConfig.setWXFileProvider("com.valrato.hole.fileprovider");
        //QQ和QQ空间
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setQQFileProvider("com.valrato.hole.fileprovider");
    }


    fun UMShareOnActivityResult(context: Context,requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    companion object {
        /**
         * SYNCHRONIZED makes sure only one instance is built, even when several threads reach it
         * first at the same time.
         */
        val instance: UMengManger by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UMengManger()
        }
    }

}
