/*
 * Shows a bottom-anchored dialog that loads a QR image from qrCodeURL with Glide and shows
 * qrCodeTips under it. The confirm button passes this dialog and the URL to saveCodeAction, then
 * dismisses. The input-code link opens an InputCodeDialog and hands inputCodeAction to it
 * unchanged. The close icon only dismisses.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.clickNoRepeat
import com.noober.background.view.BLTextView

class WeChatGroupJoinDialog(
    private val qrCodeURL: String,                                  // 二维码图片链接
    private val qrCodeTips: String,                                 // 二维码口播
    private val saveCodeAction: (WeChatGroupJoinDialog, String) -> Unit,             // 保存二维码图片回调
    private val inputCodeAction: (InputCodeDialog, String) -> Unit // 输入邀请码回调
) : BaseDialogFragment() {

    override fun layoutId(): Int = R.layout.dialog_join_wechat_group

    /**
     * Returning false means back presses and outside taps do not close the dialog, so it closes
     * only through its buttons.
     */
    override fun isCancelable(): Boolean = false

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        Glide.with(this).load(qrCodeURL).into(requireView().findViewById<ImageView>(R.id.img_qr_code))
        requireView().findViewById<TextView>(R.id.qr_code_tips).text = qrCodeTips
        requireView().findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
            // The callback runs before dismiss(), so it receives the dialog while it is still
            // showing.
            saveCodeAction.invoke(this, qrCodeURL)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_input_code).clickNoRepeat {
            // This dialog is not dismissed here, so the code-entry dialog opens on top of it
            // through the parent fragment manager.
            InputCodeDialog(inputCodeAction).show(parentFragmentManager, "")
        }

        requireView().findViewById<ImageView>(R.id.img_close).clickNoRepeat {
            dismiss()
        }
    }

    override fun initData() = Unit
}
