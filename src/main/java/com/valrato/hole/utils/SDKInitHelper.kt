/*
 * Groups one-time third-party setup calls: AutoSize screen adaptation and creation and
 * registration of the WeChat API object stored on MyApplication.
 */
package com.valrato.hole.utils

import com.valrato.hole.MyApplication
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import me.jessyan.autosize.AutoSizeConfig

/**
 * Sdk初始化控件
 */
object SDKInitHelper {

    fun initBaiDuAD() {
    }

    fun initAutoSize() {
        AutoSizeConfig.getInstance().setDesignWidthInDp(375)
        AutoSizeConfig.getInstance().setDesignHeightInDp(812)
        // Text sizing ignores the system font scale setting.
        AutoSizeConfig.getInstance().setExcludeFontScale(true)
    }

    fun initWeChat(){
        MyApplication.mWxApi = WXAPIFactory.createWXAPI(MyApplication.app, "YOUR_WECHAT_APP_ID", true)

        // Uses the same app ID that createWXAPI was given above.
        MyApplication.mWxApi.registerApp("YOUR_WECHAT_APP_ID")

        // 将该app注册到微信
    }

}
