/*
 * Offers a bottom-anchored, non-cancelable choice between watching a reward video and a second
 * button. The titles, subtitle, button labels and optional top image all come from a CanSeeAdChat
 * entry. The video button dismisses, waits 300 ms on a Timer thread, and then asks
 * AppSDK.mainActivity on the UI thread to load a reward ad with ad_code_id and the "vip" tag,
 * passing again as the callback. The second button only dismisses.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.LoginViewModel
import com.noober.background.view.BLTextView
import java.util.Timer
import java.util.TimerTask

class AdVipDialog(private val info: UploadUserActionRspEntity.CanSeeAdChat, val again: () -> Unit) : BaseDialogFragment() {
    override fun layoutId() = R.layout.dialog_video_ad
    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_tips).text = info.see_ad_chat_title
        requireView().findViewById<TextView>(R.id.tv_content).text = info.see_ad_chat_subtitle
        // When the image URL is null or empty, Glide is not called and iv_top is left as the
        // layout defines it.
        if(!info.see_ad_chat_top_img.isNullOrEmpty()) {
            Glide.with(requireView().findViewById<ImageView>(R.id.iv_top)).load(info.see_ad_chat_top_img).into(requireView().findViewById<ImageView>(R.id.iv_top))
        }

        requireView().findViewById<BLTextView>(R.id.btn_video_ad).text = info.see_ad_chat_main_button
        requireView().findViewById<BLTextView>(R.id.btn_video_ad).clickNoRepeat {
            dismiss()
            // The task cancels its own timer, so the background thread ends after this one delayed
            // run.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    AdSlot.Builder()
                        .setCodeId(info.ad_code_id)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setMediationAdSlot(
                            MediationAdSlot.Builder()
                                .setMuted(true)
                                .build()
                        ).build()
                    ThreadUtils.runOnUiThread {
                        // mainActivity is nullable, so when it is null no ad is loaded and again
                        // is never invoked.
                        AppSDK.mainActivity?.loadRewardAd(info.ad_code_id,"vip") {
                            again()
                        }
                    }
                }
            }, 300)

        }
        requireView().findViewById<BLTextView>(R.id.btn_buy_vip).text = info.see_ad_chat_cancel_button
        // Despite its id, this button only closes the dialog; nothing else happens on tap.
        requireView().findViewById<BLTextView>(R.id.btn_buy_vip).clickNoRepeat {
            dismiss()
        }
    }
    override fun initData() {}
    override fun getGravity() = Gravity.BOTTOM
    override fun isCancelable() = false
    val mViewModel = LoginViewModel()
}
