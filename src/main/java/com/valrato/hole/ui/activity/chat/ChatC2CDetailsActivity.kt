/*
 * Shows the details screen for a one-to-one chat. It derives a numeric user id from the chat id in
 * the intent, reads the conversation's pinned and receive-option flags from the IM manager, and
 * asks the view model for the other user's profile and blacklist state. Each switch gets its
 * change listener only after its first value is set, so loading sends no request. Pin and
 * do-not-disturb changes go straight to the IM manager, while blocking goes through the view model
 * and its mSetBlackList result. When a change fails, the switch is flipped back with its listener
 * detached.
 */
package com.valrato.hole.ui.activity.chat

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.ui.activity.setting.ReportUserActivity
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.viewmodel.ChatViewModel
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.wuyr.activitymessenger.putExtras

class ChatC2CDetailsActivity : BaseVMActivity<ChatViewModel>(), CompoundButton.OnCheckedChangeListener {
    /**
     * Read once, on first access. Every IM call and the user id depend on it, and a missing extra
     * makes initData stop before anything loads.
     */
    private val chatId: String? by lazy {
        intent.getStringExtra("chatId")
    }
    /**
     * Stays null until initData parses it. The request builders and the report check read it
     * afterwards.
     */
    private var userId: Int? = null

    override fun title(): String {
        return getString(R.string.im_chat_details)
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // Without a chat id nothing is loaded and no switch gets a listener, so toggling does
        // nothing.
        if (chatId == null) {
            toast(R.string.api_information_is_abnormal)
            return
        }
        // For example, a chat id of "abcde42" yields 42. An id of five characters or fewer, or one
        // with a non-numeric tail, throws and is reported the same way as a missing id.
        try {
            // the numeric user id follows the first five characters of the chat id
            userId = chatId!!.substring(5, chatId!!.length).toInt()
        } catch (e: Exception) {
            toast(R.string.api_information_is_abnormal)
            return
        }
        // The IM conversation id is the chat id with a "c2c_" prefix, the same form used when
        // pinning.
        PonyIMManger.instance.getConversation("c2c_${chatId}", object :
            V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation) {
                findViewById<SwitchCompat>(R.id.chat_to_top_switch).isChecked = conversation.isPinned
                // receive option 2 is shown as do-not-disturb
                findViewById<SwitchCompat>(R.id.disturb_switch).isChecked =
                    conversation.recvOpt == 2
                // Listeners are attached only after the initial values are set, so setting
                // isChecked above fires no pin or do-not-disturb request.
                findViewById<SwitchCompat>(R.id.chat_to_top_switch).setOnCheckedChangeListener(this@ChatC2CDetailsActivity)
                findViewById<SwitchCompat>(R.id.disturb_switch).setOnCheckedChangeListener(this@ChatC2CDetailsActivity)
            }

            // On failure these two switches keep their layout defaults and never get listeners, so
            // toggling them sends nothing.
            override fun onError(code: Int, errMsg: String?) {
                errMsg?.let {
                    toast(it)
                }
            }
        })
        // Each body is signed after its fields are added. The results arrive through the observers
        // registered in registerVMObserve.
        mViewModel.getOtherUserInfo(basePostBody().apply {
            put("user_id", userId!!)
            sign()
        })
        mViewModel.checkBlackList(basePostBody().apply {
            put("black_user_id", userId!!)
            sign()
        })
    }

    override fun onViewClick() {
        // Opens the profile with source set to chat_detail, passing the id as a string extra.
        findViewById<ConstraintLayout>(R.id.user_info_layout).clickNoRepeat {
            startActivity(
                Intent(
                    this@ChatC2CDetailsActivity,
                    PersonalInfoActivity::class.java
                ).putExtras(
                    Pair("userId", "$userId"),
                    Pair("source", "chat_detail")
                )
            )
        }
        findViewById<TextView>(R.id.report_btn).clickNoRepeat {
            // The report screen opens only when initData managed to parse a user id.
            if (userId.isNull()) {
                toast(R.string.api_information_is_abnormal)
            } else {
                startActivity(
                    Intent(
                        this@ChatC2CDetailsActivity,
                        ReportUserActivity::class.java
                    ).putExtras(
                        Pair("report_userId", "$userId")
                    )
                )
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mOtherUserInfo.observe(this) {
            it.parseResult({
                val bean = it as OtherUserInfoEntity
                val userAvatar = findViewById<ImageView>(R.id.user_avatar)
                val userNick = findViewById<TextView>(R.id.user_nick)
                // This local name shadows the userId field inside the lambda and refers to the id
                // text view.
                val userId = findViewById<TextView>(R.id.user_id_tv)
                // An empty or missing avatar falls back to the bundled default head image.
                Glide.with(userAvatar).load(
                    if (!bean.avatar.isNullOrEmpty()) {
                        bean.avatar
                    } else {
                        R.drawable.default_head
                    }
                ).into(userAvatar)
                userNick.text = bean.nickname
                userId.text = "ID:${bean.id}"
            }, { msg, _ ->
                toast(msg)
            })
        }
        mViewModel.mCheckBlackList.observe(this) {
            it.parseResult({ state ->
                // The block switch reacts only once the blacklist check succeeds; before that, or
                // after a failed check, toggling it sends no request. It first shows the checked
                // state (0: the user is already blocked), set before the listener so it sends none.
                findViewById<SwitchCompat>(R.id.block_switch).isChecked = state == 0
                findViewById<SwitchCompat>(R.id.block_switch).setOnCheckedChangeListener(this)
            }, { msg, _ ->
                toast(msg)
            })
        }
        mViewModel.mSetBlackList.observe(this) {
            // A successful change needs no action, because the switch already shows the new state.
            it.parseResult({
            }, { msg, _ ->
                toast(msg)
                // The listener is detached while the switch is flipped back. Otherwise the revert
                // would call setBlackList again and send the opposite request.
                findViewById<SwitchCompat>(R.id.block_switch).setOnCheckedChangeListener(null)
                findViewById<SwitchCompat>(R.id.block_switch).isChecked =
                    !findViewById<SwitchCompat>(R.id.block_switch).isChecked
                findViewById<SwitchCompat>(R.id.block_switch).setOnCheckedChangeListener(this)
            })
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_chat_c2c_details
    }
    /**
     * 选择状态被改变是回调
     *
     * @param buttonView 被改变选择状态的选择框对象
     * @param isChecked  该选择框的选择状态
     */
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // One listener serves all three switches, and any other view id is ignored.
        when (buttonView.id) {
            R.id.chat_to_top_switch    -> {
                chatToTopSetting(isChecked)
            }
            R.id.disturb_switch -> {
                disturbSetting(isChecked)
            }
            R.id.block_switch  -> {
                setBlackList(isChecked)
            }
        }
    }

    /**
     * 设置聊天是否置顶
     */
    private fun chatToTopSetting(isSetTop: Boolean) {
        PonyIMManger.instance.setConversationTop("c2c_${chatId}", isSetTop, object : V2TIMCallback {
            // Success leaves the switch as the user set it.
            override fun onSuccess() {

            }

            override fun onError(errCode: Int, errMsg: String) {
                toast(errMsg)
                // Same revert as for the block switch: detach the listener, flip the switch, then
                // reattach, so no second pin request is sent.
                findViewById<SwitchCompat>(R.id.chat_to_top_switch).setOnCheckedChangeListener(null)
                findViewById<SwitchCompat>(R.id.chat_to_top_switch).isChecked =
                    !findViewById<SwitchCompat>(R.id.chat_to_top_switch).isChecked
                findViewById<SwitchCompat>(R.id.chat_to_top_switch).setOnCheckedChangeListener(this@ChatC2CDetailsActivity)
            }
        })
    }

    /**
     * 设置是否接收消息
     */
    private fun disturbSetting(isDisturb: Boolean) {
        // Unlike pinning, this call takes the bare chat id without the "c2c_" prefix.
        PonyIMManger.instance.setC2CDisturb(chatId!!, isDisturb, object : V2TIMCallback {
            override fun onSuccess() {

            }

            override fun onError(errCode: Int, errMsg: String) {
                toast(errMsg)
                // Flipping back with the listener removed keeps the switch matching the unchanged
                // setting without sending another request.
                findViewById<SwitchCompat>(R.id.disturb_switch).setOnCheckedChangeListener(null)
                findViewById<SwitchCompat>(R.id.disturb_switch).isChecked =
                    !findViewById<SwitchCompat>(R.id.disturb_switch).isChecked
                findViewById<SwitchCompat>(R.id.disturb_switch).setOnCheckedChangeListener(this@ChatC2CDetailsActivity)
            }
        })
    }

    /**
     * 拉黑/释放 用户
     */
    private fun setBlackList(isBlackList: Boolean) {
        mViewModel.setBlackList(basePostBody().apply {
            put("black_user_id", userId!!)
            // Type 1 blocks the user and type 2 removes the block, following the switch's new
            // checked state.
            put("type", if (isBlackList) 1 else 2)
            sign()
        })
    }
}
