/*
 * Turns forced sign-outs from the IM SDK into a localized message posted on the "back_to_login"
 * event-bus channel. Being kicked offline posts the LOGIN_ON_OTHER_DEVICE text, and an expired
 * user signature posts the TOKEN_EXPIRED text. Self-info updates only go to the base class. The
 * context given at construction is used to resolve both strings.
 */
package com.valrato.hole.manger

import android.content.Context
import com.valrato.hole.network.ErrorCode
import com.valrato.hole.utils.AppSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo

class PonyIMMangerSdkListener(private val context: Context) : V2TIMSDKListener(){
    override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
        super.onSelfInfoUpdated(info)
    }

    override fun onKickedOffline() {
        super.onKickedOffline()
        // Subscribers get only the resolved String, not the ErrorCode value.
        LiveEventBus.get("back_to_login", String::class.java).post(
            AppSDK.getString(
                context,
                ErrorCode.LOGIN_ON_OTHER_DEVICE.value
            )
        );
    }

    override fun onUserSigExpired() {
        super.onUserSigExpired()
        LiveEventBus.get("back_to_login", String::class.java).post(AppSDK.getString(context, ErrorCode.TOKEN_EXPIRED.value));
    }


}
