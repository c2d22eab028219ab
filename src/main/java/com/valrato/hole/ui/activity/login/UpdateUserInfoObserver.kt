/*
 * Finishes login after the user info is saved: it stores the token, logs in to IM, drops the
 * nickname draft, starts MainActivity and clears the tracked activities. The result argument
 * itself is never read.
 */
package com.valrato.hole.ui.activity.login

import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.removeSpValue
import com.wuyr.activitymessenger.putExtras
import android.content.Intent

/**
 * description : 修改用户信息并登录 - 成功
 */
class UpdateUserInfoObserver(private val activity: LoginEditPersonalInformationActivity) :
    (UpdateUserInfoResult?) -> Unit {
    override fun invoke(result: UpdateUserInfoResult?) {
        // activity.token must be set by now; a null token throws here before any later step runs.
        UserInfoManger.instance.saveToken(activity.token!!)
        // 读取是否同意隐私协议
        val hasUserAgree = AppSDK.hasAgreeProtocol
        //登录im
        PonyIMManger.instance.loginIM()
        //取消记录的昵称草稿
        removeSpValue("NotSaveSpKey", "login_nick_name_draft")
        getSpValue("SaveSpKey", "has_agree_protocol", false) == true
        val intent = Intent(
            activity, MainActivity::class.java
        ).putExtras()
        activity.startActivity(intent)
        MyActivityLifecycleManger.instance.clearActivities(
            MainActivity::class.java
        )
    }

}
