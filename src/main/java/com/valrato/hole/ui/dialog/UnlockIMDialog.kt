/*
 * Shows a centered, cancelable dialog filled from an UnlockIMInfo: two avatars, title, a
 * struck-through subtitle, rule text and an unlock button. Pressing unlock sends a signed post
 * body with the target uid through BarChatViewModel. initData observes the view model's
 * mUnlockChat, so the request's outcome comes back only through that observer: success shows a
 * confirmation dialog and closes this one, failure shows a toast.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Paint
import android.view.Gravity
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.vip.UnlockIMInfo
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.BarChatViewModel
import com.tencent.qcloud.tuicore.util.ScreenUtil
import kotlinx.android.synthetic.main.dialog_unlock_im.*

/** 解锁单聊弹窗 */
class UnlockIMDialog(private val unlockInfo: UnlockIMInfo) : BaseDialogFragment() {

    // Owned by this dialog; unlockIMVip starts the request on it and initData reads its result.
    private val mBarChatViewModel = BarChatViewModel()

    override fun layoutId() = R.layout.dialog_unlock_im

    override fun isCancelable() = true

    // Width is 80% of the screen width, truncated; a 1080 px screen gives 864 px.
    override fun getWidth() = (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()

    override fun getGravity() = Gravity.CENTER

    override fun initData() {

        mBarChatViewModel.mUnlockChat.observe(this) {
            it.parseResult(
                {

                    // Built with requireContext() before dismiss() runs, so the context is taken
                    // while the fragment is still attached.
                    MaterialDialog.Builder(requireContext())
                        .title("解锁成功")
                        .content("现在你可以和Ta畅聊啦")
                        .positiveText("OK")
                        .onPositive { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()

                    dismiss()
                },
                { errMsg, _ ->
                    toast(errMsg)
                }
            )
        }

    }

    override fun initView() {

        Glide.with(iv_left_avatar)
            .load(unlockInfo.from_avatar)
            .error(R.drawable.default_avatar)
            .into(iv_left_avatar)

        Glide.with(iv_right_avatar)
            .load(unlockInfo.to_avatar)
            .error(R.drawable.default_avatar)
            .into(iv_right_avatar)

        tv_title.text = unlockInfo.msg1

        // OR adds the strike-through flag and keeps any flags already set.
        tv_subtitle.paintFlags = tv_subtitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_subtitle.text = unlockInfo.msg2

        tv_unlock_feature.text = unlockInfo.rule
        btn_unlock.text = unlockInfo.button_title

        tv_unlock_desc.text = unlockInfo.left_str

        close_btn.clickNoRepeat {
            dismiss()
        }

        btn_unlock.clickNoRepeat {
            unlockIMVip()
        }

    }


    // Inside run, to_uid is read from unlockInfo, and chat_uid is put into the body before sign()
    // is called on it.
    private fun unlockIMVip() = unlockInfo.run {
        mBarChatViewModel.unlockchat(basePostBody().apply {
            this["chat_uid"] = to_uid
            sign()
        })
    }

}
