/*
 * Shows a bottom dialog that offers to say hi to up to four users from an
 * UploadUserActionRspEntity, filling the title, text, button and avatars, and lets each avatar
 * open that user's profile. The button either opens VIP purchase when the user's vip_kind is below
 * the required one, or asks the view model for a random hi GIF. The observer set up in initData
 * passes that GIF to MyApplication.sayHi, marks success and dismisses. onDestroy sends cancel
 * reports only when no hi succeeded, and clears the shared showing flags only if this instance is
 * the one recorded there.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.noober.background.view.BLTextView
import com.noober.background.view.BLView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.wuyr.activitymessenger.putExtras

class UsersSayHiDialog(
    internal val info: UploadUserActionRspEntity,
    val onDismiss: () -> Unit
) : BaseDialogFragment() {

    private val mViewModel = UserCollectTabViewModel()
    /**
     * Set only by the GIF observer, just before dismiss, and read by onDestroy to decide whether
     * to send cancel reports.
     */
    var isSuccess = false

    override fun layoutId() = R.layout.dialog_users_say_hi

    override fun getGravity() = Gravity.BOTTOM

    override fun isCancelable() = true

    override fun initView() {
        // Each slot must contain avatar_iv and online_v; if hi_users is null, no slot is bound or
        // hidden.
        val userList = listOf<View>(
            requireView().findViewById(R.id.avatar_1),
            requireView().findViewById(R.id.avatar_2),
            requireView().findViewById(R.id.avatar_3),
            requireView().findViewById(R.id.avatar_4)
        )
        requireView().findViewById<TextView>(R.id.tv_title).text = info.hi_title
        requireView().findViewById<TextView>(R.id.tv_des).text = info.hi_des

        requireView().findViewById<BLTextView>(R.id.tv_hi).text = info.button_title

        info.hi_users?.let { users ->
            userList.forEachIndexed { index, view ->
                if (index < users.size) {
                    Glide.with(view).load(users[index].avatar)
                        .into(view.findViewById<QMUIRadiusImageView2>(R.id.avatar_iv))

                    // Only the value 1 shows the online dot; 0 or any other value hides it.
                    if (users[index].is_online == 1) {
                        view.findViewById<BLView>(R.id.online_v).visible()
                    } else {
                        view.findViewById<BLView>(R.id.online_v).gone()
                    }
                    // Captured per slot so each click opens its own user; sent as a string extra.
                    val id = users[index].user_id
                    view.clickNoRepeat {
                        // If the app has no current activity, the tap does nothing.
                        MyApplication.app.curAct?.let {
                            it.startActivity(
                                Intent(it, PersonalInfoActivity::class.java).putExtras(
                                    "userId" to id.toString()
                                )
                            )
                        }
                    }
                } else {
                    // Fewer users than avatar slots: hide the unused slots
                    view.gone()
                }
            }
        }

        requireView().findViewById<BLTextView>(R.id.tv_hi).clickNoRepeat {
            // Missing user info counts as vip_kind 0, so for need_vip_kind 2 and no info, 0 < 2
            // opens the purchase screen.
            val vip = UserInfoManger.instance.userInfo?.vip_kind ?: 0
            // A need_vip_kind of 0 or less means no VIP gate.
            if (info.need_vip_kind > 0 && vip < info.need_vip_kind) {
                activity?.let { act ->
                    act.startActivity(
                        Intent(act, VipPurchaseActivity::class.java).putExtras(
                            "need_vip_kind" to vip,
                            "vip_source" to info.vip_source,
                            "need_vip_toast" to info.need_vip_toast
                        )
                    )
                }
                // No GIF is requested, so the dialog stays open and isSuccess stays false.
                return@clickNoRepeat
            }

            info.hi_users?.let {
                // One request covers all listed users at once; with hi_users null, the tap sends
                // nothing.
                mViewModel.getRandomHiGif(basePostBody().apply {
                    put("to_user_ids", it.map { it.user_id })
                    put("source", "hi_pop")
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed without saying hi: report every pending hi as cancelled
        if (!isSuccess && showingUsersSayHiDialog == this) {
            info.hi_users?.forEach {
                // One cancel report per listed user, each tagged with the dialog's queue type.
                mViewModel.hiUserAction(basePostBody().apply {
                    put("to_user_id", it.user_id)
                    put("hi_status", -1)
                    put("hi_error", "cancel")
                    put("say_hi_queue_type", info.say_hi_queue_type)
                })
            }
        }
        // Closed, so the next report's dialog may show.
        if (showingUsersSayHiDialog == this) {
            showingUsersSayHiDialog = null
            isUsersSayHiDialogShowing = false
        }
        // Runs on every destroy, whether or not the hi succeeded.
        onDismiss.invoke()
    }

    override fun initData() {
        // Bound to this fragment's lifecycle; a reply with an error_message only shows it, leaving
        // the dialog open and unsuccessful.
        mViewModel.mRandomGiftRsp.observe(this) { resp ->
            resp.parseResult({ result ->
                result?.let { rsp ->
                    if (!rsp.error_message.isNullOrEmpty()) {
                        toast(rsp.error_message)
                        return@parseResult
                    }
                    toast("已打招呼")
                    MyApplication.app.sayHi(
                        rsp.biao_qing_bao_gif,
                        info.hi_users?.map { it.im_user_id },
                        info.say_hi_queue_type
                    )
                    // Must come before dismiss so that onDestroy sees success and skips the cancel
                    // reports.
                    isSuccess = true
                    dismiss()
                }
            })
        }
    }

}
