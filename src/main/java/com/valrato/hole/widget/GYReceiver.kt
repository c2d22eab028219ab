/*
 * Receives callbacks from the GY SDK and only logs them: the init result with the app id held by
 * the GeTuiManger singleton, the error message and code, and the received uid.
 */
package com.valrato.hole.widget

import android.content.Context
import com.valrato.hole.extend.logE
import com.valrato.hole.manger.GeTuiManger
import com.g.gysdk.GYResponse
import com.g.gysdk.GyMessageReceiver

class GYReceiver : GyMessageReceiver(){
        override fun onInit(context: Context?, result: Boolean) {
            // appId is read from the shared GeTuiManger instance when this callback fires.
            logE("onInit ->  $result  appId = ${GeTuiManger.instance.appId}")
        }

        override fun onError(context: Context?, response: GYResponse) {
            logE("onGYInitError -> response.Msg = ${response.msg}   response.Code =  ${response.code}")
        }

        override fun onGyUidReceived(context: Context?, gyUid: String) {
            logE("onInit -> response.onGyUidReceived = ${gyUid}")
        }
    }
