/*
 * Shows a sheet that slides in from the bottom, with a five-column grid of four share channels,
 * and shares the text given to newInstance through the Umeng ShareAction of the tapped channel.
 * newInstance stores the text in the arguments under "content", and the lazy content property
 * reads it from there. The dialog must therefore be built through newInstance, because
 * requireArguments throws when no arguments are set. initView sets up the grid and the cancel
 * button, and initData fills the list and maps each tapped position to a platform.
 */
package com.valrato.hole.ui.dialog

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.adapter.ShareChannelAdapter
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ShareChannelItemEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.toast
import com.noober.background.view.BLTextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareUserCollectDialog : BaseDialogFragment() {
    private val adapter:ShareChannelAdapter by lazy {  ShareChannelAdapter()  }

    /**
     * This is read on first use, when a share starts. It is null if the bundle has no "content"
     * key.
     */
    private val content by lazy { requireArguments().getString("content") }

    companion object {
        fun newInstance(content:String):ShareUserCollectDialog{
            val dialog=ShareUserCollectDialog()
            val bundle=Bundle()
            bundle.putString("content",content)
            dialog.arguments=bundle
            return dialog
        }
    }

    override fun layoutId(): Int =R.layout.dialog_share_user_collect

    override fun initView() {
        this.dialog?.window?.setWindowAnimations(R.style.dialog_from_bottom_anim_slow)

        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            adapter=this@ShareUserCollectDialog.adapter
            // Five columns hold the four channels in a single row, which leaves the fifth cell
            // empty.
            layoutManager= GridLayoutManager(requireContext(),5)
        }
        requireView().findViewById<BLTextView>(R.id.btn_cancel).clickNoRepeat {
            this.dismiss()
        }
    }

    override fun initData() {
        adapter.setList(listOf(
            ShareChannelItemEntity("微信", R.drawable.wechat_icon),
            ShareChannelItemEntity("朋友圈",R.drawable.wechat_pyq_icon),
            ShareChannelItemEntity("QQ",R.drawable.qq_icon),
            ShareChannelItemEntity("QQ空间",R.drawable.qqspace_icon)
        ))

        // Positions follow the list order above. For example, a tap on index 2 is the QQ entry and
        // shares to SHARE_MEDIA.QQ. Any position outside 0 to 3 does nothing.
        adapter.setOnItemClickListener{adapter,view,position->
            when(position){
                0-> shareContent(SHARE_MEDIA.WEIXIN)
                1->shareContent(SHARE_MEDIA.WEIXIN_CIRCLE)
                2->shareContent(SHARE_MEDIA.QQ)
                3->shareContent(SHARE_MEDIA.QZONE)
            }
        }

    }
    private fun shareContent(mediaType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN){
        ShareAction(requireActivity())
            .setPlatform(mediaType)
            .withText(content)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {

                }
                // The dialog closes only on a successful share. It shows the toast first, then
                // dismisses itself.
                override fun  onResult(share_media: SHARE_MEDIA) {
                    toast("已分享")
                    this@ShareUserCollectDialog.dismiss()
                }

                // On an error the dialog stays open, so the user can try another channel.
                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    toast("分享失败")

                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }
            }).share()
    }
}
