/*
 * Settings screen with five on/off switches for matching features, each stored in the shared user
 * info as -1 for off and 1 for on. initView sets the switches from the cached user info, and
 * onViewClick flips a switch at once and sends the new value through the view model.
 * registerVMObserve handles the reply: on success it copies the switch state into the cached user
 * info, and on failure it flips the switch back. The type field links these steps by recording
 * which row's request is pending.
 */
package com.valrato.hole.ui.activity.setting

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.UserInfoViewModel

class HoleBarSettingActivity : BaseVMActivity<UserInfoViewModel>() {

    /**
     * -1 means no update is pending; 0 to 4 mark the pending row (new user, IM, voice, QA, risk).
     * onViewClick sets it and the update observer reads it and then resets it.
     */
    private var type = -1

    override fun layoutId(): Int = R.layout.activity_hole_bar_setting


    override fun title(): String = getString(R.string.app_setting_title)

    override fun initView(savedInstanceState: Bundle?) {

        // On Google Play builds four rows are hidden and cannot be tapped; the IM row stays
        // visible.
        if (AppSDK.isGooglePlay()) {
            findViewById<LinearLayout>(R.id.ly_1_v_1_qa).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_1_v_1_voice).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_1_v_1_new_user).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_1_v_1_risk).visibility = View.GONE
        }
        // If userInfo is null, each comparison below becomes null != -1, which is true, so every
        // switch starts checked.
        val userInfo = UserInfoManger.instance.userInfo
        ///新人首聊开关 -1是关闭 其他是打开
        findViewById<SwitchCompat>(R.id.sw_chat_new_user).isChecked = userInfo?.new_user_match_switch != -1
        ///IM聊天 -1是关闭 其他是打开
        findViewById<SwitchCompat>(R.id.sw_chat_im).isChecked = userInfo?.online_match_switch != -1
        ///1v1语音 -1是关闭 其他是打开
        findViewById<SwitchCompat>(R.id.sw_chat_voice).isChecked = userInfo?.voice_match_invite_switch != -1
        ///1v1问答 -1是关闭 其他是打开
        findViewById<SwitchCompat>(R.id.sw_chat_qa).isChecked = userInfo?.qa_match_invite_switch != -1
        ///1v1风险 -1是关闭 其他是打开
        findViewById<SwitchCompat>(R.id.sw_chat_risk).isChecked = userInfo?.risk_match_invite_switch != -1

    }

    override fun initData() {

    }

    override fun onViewClick() {

        // All five rows share one handler. A tap while type is not -1 is ignored, so at most one
        // update request is in flight at a time.
        setOnclickNoRepeat(findViewById(R.id.ly_1_v_1_new_user), findViewById(R.id.ly_1_v_1_im), findViewById(R.id.ly_1_v_1_voice), findViewById(R.id.ly_1_v_1_qa), findViewById(R.id.ly_1_v_1_risk)) {
            if (type != -1) return@setOnclickNoRepeat
            when (it.id) {
                R.id.ly_1_v_1_new_user -> {
                    type = 0
                    val map = basePostBody()
                    // The switch is flipped before the request is sent, and the value sent is read
                    // from its new state. For example, an unchecked switch becomes checked and
                    // sends 1.
                    findViewById<SwitchCompat>(R.id.sw_chat_new_user).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_new_user).isChecked
                    map["new_user_match_switch"] = if (findViewById<SwitchCompat>(R.id.sw_chat_new_user).isChecked) 1 else -1
                    map.sign()
                    mViewModel.updateUserInfo(map)
                }

                R.id.ly_1_v_1_im -> {
                    type = 1
                    val map = basePostBody()
                    // Same steps as the new-user row, using the online_match_switch key.
                    findViewById<SwitchCompat>(R.id.sw_chat_im).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_im).isChecked
                    map["online_match_switch"] = if (findViewById<SwitchCompat>(R.id.sw_chat_im).isChecked) 1 else -1
                    map.sign()
                    mViewModel.updateUserInfo(map)
                }

                R.id.ly_1_v_1_voice -> {
                    type = 2
                    val map = basePostBody()
                    // Same steps, using the voice_match_invite_switch key.
                    findViewById<SwitchCompat>(R.id.sw_chat_voice).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_voice).isChecked
                    map["voice_match_invite_switch"] = if (findViewById<SwitchCompat>(R.id.sw_chat_voice).isChecked) 1 else -1
                    map.sign()
                    mViewModel.updateUserInfo(map)
                }
                R.id.ly_1_v_1_qa -> {
                    type = 3
                    val map = basePostBody()
                    findViewById<SwitchCompat>(R.id.sw_chat_qa).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_qa).isChecked
                    // The key and value are put into the body before map.sign() is called.
                    map["qa_match_invite_switch"] = if (findViewById<SwitchCompat>(R.id.sw_chat_qa).isChecked) 1 else -1
                    map.sign()
                    mViewModel.updateUserInfo(map)
                }
                R.id.ly_1_v_1_risk -> {
                    type = 4
                    val map = basePostBody()
                    // Same steps as the other rows, using the risk_match_invite_switch key.
                    findViewById<SwitchCompat>(R.id.sw_chat_risk).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_risk).isChecked
                    map["risk_match_invite_switch"] = if (findViewById<SwitchCompat>(R.id.sw_chat_risk).isChecked) 1 else -1
                    map.sign()
                    mViewModel.updateUserInfo(map)
                }

            }

        }
    }

    override fun registerVMObserve() {
        // Each reply is matched to its row only through type, which still holds the value set by
        // the tap that sent the request.
        mViewModel.mUpdateUserInfo.observe(this) {
            if (it.isSuccess()) {
                toast(R.string.app_setting_success)
                when (type) {
                    // The cached user info gets the switch's current state, so initView shows the
                    // new value when the screen is reopened. If userInfo is null, nothing is
                    // stored.
                    0 -> UserInfoManger.instance.userInfo?.new_user_match_switch = if (findViewById<SwitchCompat>(R.id.sw_chat_new_user).isChecked) 1 else -1
                    1 -> UserInfoManger.instance.userInfo?.online_match_switch = if (findViewById<SwitchCompat>(R.id.sw_chat_im).isChecked) 1 else -1
                    2 -> UserInfoManger.instance.userInfo?.voice_match_invite_switch = if (findViewById<SwitchCompat>(R.id.sw_chat_voice).isChecked) 1 else -1
                    3 -> UserInfoManger.instance.userInfo?.qa_match_invite_switch = if (findViewById<SwitchCompat>(R.id.sw_chat_qa).isChecked) 1 else -1
                    4 -> UserInfoManger.instance.userInfo?.risk_match_invite_switch = if (findViewById<SwitchCompat>(R.id.sw_chat_risk).isChecked) 1 else -1

                }
            } else {
                toast(it.message)
                // The request failed: flip the switch back to its previous state
                when (type) {
                    // The tap flipped this switch exactly once, so flipping it again restores the
                    // value it had before the tap.
                    0 -> findViewById<SwitchCompat>(R.id.sw_chat_new_user).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_new_user).isChecked
                    1 -> findViewById<SwitchCompat>(R.id.sw_chat_im).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_im).isChecked
                    2 -> findViewById<SwitchCompat>(R.id.sw_chat_voice).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_voice).isChecked
                    3 -> findViewById<SwitchCompat>(R.id.sw_chat_qa).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_qa).isChecked
                    4 -> findViewById<SwitchCompat>(R.id.sw_chat_risk).isChecked = !findViewById<SwitchCompat>(R.id.sw_chat_risk).isChecked
                }
            }
            // Resetting type after either outcome lets the next tap through. Until this line runs,
            // taps on all five rows are ignored.
            type = -1
        }
    }
}
