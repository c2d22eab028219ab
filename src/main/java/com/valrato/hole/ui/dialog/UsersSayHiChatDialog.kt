/*
 * Shows a bottom sheet with up to four users to greet. Tapping an avatar opens an IM chat with
 * that user, and the main button greets all listed users at once. The isSuccess flag links the
 * button handler to onDestroy. If the dialog is destroyed before a greeting goes through, each
 * listed user is reported to the view model with hi_status -1 and hi_error "cancel". onDismiss
 * runs on every destroy, whether a greeting was sent or not.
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
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.noober.background.view.BLTextView
import com.noober.background.view.BLView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.wuyr.activitymessenger.putExtras

class UsersSayHiChatDialog(private var info: UploadUserActionRspEntity, val onDismiss:()->Unit) :
    BaseDialogFragment() {
    private val mViewModel:UserCollectTabViewModel = UserCollectTabViewModel()

    /**
     * This is set only after the greeting is sent. onDestroy reads it to decide whether to report
     * cancellations.
     */
    var isSuccess=false

    override fun layoutId(): Int = R.layout.dialog_users_say_hi_chat

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isCancelable(): Boolean=true
    override fun initView() {
        // There are four avatar slots in layout order. Users after the fourth are not shown.
        val ivList: List<View> = listOf(
            requireView().findViewById<View>(R.id.avatar_1),
            requireView().findViewById<View>(R.id.avatar_2),
            requireView().findViewById<View>(R.id.avatar_3),
            requireView().findViewById<View>(R.id.avatar_4),
        )

        requireView().findViewById<TextView>(R.id.tv_title).setText(info.hi_title)
        requireView().findViewById<BLTextView>(R.id.tv_hi).setText(info.button_title)

        // When hi_users is null, no slot is filled or hidden, so all four keep their layout state.
        if(info.hi_users != null) {
            for (idx in ivList.indices) {
                // With two users, slots 0 and 1 get avatars and click handlers, and slots 2 and 3
                // are hidden.
                if (idx < info.hi_users!!.size) {
                    Glide.with(ivList[idx]).load(info.hi_users!![idx].avatar)
                        .into(ivList[idx].findViewById<QMUIRadiusImageView2>(R.id.avatar_iv))
                    if (info.hi_users!![idx].is_online == 1) {
                        ivList[idx].findViewById<BLView>(R.id.online_v).visible()
                    } else {
                        ivList[idx].findViewById<BLView>(R.id.online_v).gone()
                    }
                    // The id is captured on each pass of the loop, so each slot's click opens its
                    // own user's chat.
                    val userId = info.hi_users!![idx].user_id
                    ivList[idx].clickNoRepeat {
                        // The app's user id is turned into an IM user id before the chat starts.
                        PonyIMManger.instance.startChat(UserInfoManger.instance.imUserIDFromUserID(userId.toString()), false)
                    }

                } else {
                    ivList[idx].gone()
                }
            }
        }
        requireView().findViewById<BLTextView>(R.id.tv_hi).clickNoRepeat{
            // With no userInfo, the user counts as VIP level 0.
            var tempLv=0
            UserInfoManger.instance.userInfo?.let{
                tempLv=it.vip_kind
            }
            // A need_vip_kind of 0 or less means no VIP level is required. For example, if 2 is
            // needed and the user is at 1, the purchase page opens and no greeting is sent.
            if(info.need_vip_kind > 0 && tempLv < info.need_vip_kind){
                activity?.let { act ->
                    act.startActivity(Intent(act,VipPurchaseActivity::class.java).apply {
                        putExtras(Pair("need_vip_kind",tempLv),Pair("vip_source",info.vip_source),Pair("need_vip_toast",info.need_vip_toast))
                    })
                }
                return@clickNoRepeat
            }
            toast("已打招呼")
            // This is set before dismiss, so the onDestroy it triggers does not report a
            // cancellation.
            isSuccess=true
            // If hi_users is null, sayHi gets a null list of IM ids.
            MyApplication.app.sayHi(info.seed_heart_gif,info.hi_users?.map { it.im_user_id },info.say_hi_queue_type)
            this.dismiss()
        }
    }


    override fun initData() {
    }

    /**
     * This runs on every close, including the back key, a tap outside and the greet button. That
     * is why the cancel report depends on isSuccess.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(!isSuccess){
            info.hi_users?.forEach {
                mViewModel.hiUserAction(basePostBody().apply {
                    put("to_user_id",it.user_id)
                    put("hi_status",-1)
                    put("hi_error","cancel")
                    put("say_hi_queue_type",info.say_hi_queue_type)
                })
            }
        }

        // This is called after any cancel reports, whatever the outcome.
        this.onDismiss()
    }

}
