/*
 * Shows a centered, non-cancelable dialog with a title, scrollable body text and a protocol line
 * whose two bracketed phrases open CommonWebActivity with the service or privacy URL. newInstance
 * stores the strings in the argument bundle; initView reads them back under the same keys, and
 * initData wires the buttons. Disagreeing ends the process, while agreeing reports code 0 through
 * customCallback and dismisses.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.widget.autolink.AutoLinkTextView
import com.valrato.hole.widget.autolink.MODE_CUSTOM
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.wuyr.activitymessenger.putExtras
import kotlin.system.exitProcess

/**
 *  <pre>
 *
 *    desc  :   协议-确认
 *  </pre>
 */
class ProtocolConfirmDialog : BaseDialogFragment() {

    companion object {
        /**
         * Keeping the strings in fragment arguments lets initView and the later link clicks read
         * them after the fragment is recreated.
         */
        fun newInstance(
            title: String,
            content: String,
            service_protocol: String,
            privacy_protocol: String
        ): ProtocolConfirmDialog {
            return ProtocolConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("content", content)
                    putString("service_protocol", service_protocol)
                    putString("privacy_protocol", privacy_protocol)
                }
            }
        }

    }

    override fun layoutId(): Int {
        return R.layout.dialog_protocol_confirm
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getWidth(): Int {
        // The width is 80% of the screen width, truncated, so a 1080-pixel screen gives 864.
        return (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()
    }

    override fun isCancelable()= false



    override fun initView() {

        val bundle = requireArguments()

        requireView().findViewById<BLTextView>(R.id.title_tv).text = bundle.getString("title", "")
        requireView().findViewById<BLTextView>(R.id.content_tv).text =
            bundle.getString("content", "")

        val tvProtocol = requireView().findViewById<AutoLinkTextView>(R.id.protocol_tv)


        // Only these two exact phrases in the agreement text become clickable links.
        val customAutoLinkMode = MODE_CUSTOM("《用户协议》", "《隐私协议》")
        tvProtocol.addAutoLinkMode(
            customAutoLinkMode
        )
        //自定义模式的文字颜色
        tvProtocol.setCustomModeColor(tvProtocol.resources.getColor(R.color.confirm_text_color))

        tvProtocol.text = getString(R.string.click_to_view_agreement)

        tvProtocol.onAutoLinkClick {

            // Any matched phrase other than the user-agreement one goes to the privacy branch.
            if (it.originalText == "《用户协议》") {
                // If the fragment has no activity at click time, the click does nothing.
                activity?.let { host ->
                    host.startActivity(
                        Intent(host, CommonWebActivity::class.java).putExtras(
                            "title" to "用户协议",
                            "url" to requireArguments().getString("service_protocol")
                        )
                    )
                }

            } else {
                activity?.let { host ->
                    host.startActivity(
                        Intent(host, CommonWebActivity::class.java).putExtras(
                            "title" to "隐私协议",
                            "url" to requireArguments().getString("privacy_protocol")
                        )
                    )
                }
            }

        }
        // Lets long content scroll inside the text view itself.
        requireView().findViewById<BLTextView>(R.id.content_tv).movementMethod =
            ScrollingMovementMethod()


    }

    override fun initData() {
        requireView().findViewById<BLTextView>(R.id.disagree_btn).setOnClickListener {
            // Declining ends the whole app process with status 0 rather than only closing the
            // dialog.
            exitProcess(0)
        }

        requireView().findViewById<BLTextView>(R.id.agree_btn).setOnClickListener {
            // Code 0 with null data signals agreement; if no callback is set, the dialog simply
            // dismisses.
            customCallback?.callback(0, null)
            dismiss()
        }
    }


}
