/*
 * Plays a big-gift PAG animation once and then keeps playing further gift URLs taken from
 * GiftAnimLayout until none is left. initData loads the local file and starts playback. When
 * playback ends, the next URL's file is taken from the external cache under its MD5 name, or
 * downloaded there, and initData runs again with the new path. When no next URL exists or a
 * download gives no path, the dialog dismisses itself if attached and notifies mListener.
 */
package com.valrato.hole.ui.dialog

import android.net.Uri
import androidx.fragment.app.DialogFragment
import cn.qssq666.giftmodule.periscope.GiftAnimLayout
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import java.io.File
import org.libpag.PAGFile
import org.libpag.PAGScaleMode
import org.libpag.PAGView

/**
 * 豪华礼物播放
 */
class BigShowGiftDialog(
    private var mBigShowUrl: String,
    private var mBigShowFile: String,
    private val mListener: PAGViewAnimationListener
) : BaseDialogFragment() {
    /**
     * Set to true when the dialog is constructed and to false once dismiss runs, whether or not
     * anything has played.
     */
    var isPlaying = false
    /**
     * Guards the single addListener call, because initData runs again for each chained gift.
     * Without it, every chained gift would add another end listener, and one end would advance the
     * queue several times.
     */
    private var mListenerAdded = false
    init {
        setStyle(DialogFragment.STYLE_NO_INPUT, R.style.BarChatTheme)
        isPlaying = true
    }


    override fun layoutId(): Int {
        return R.layout.dialog_gift_big_show_view
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun initView() {
        val pagView = requireView().findViewById<PAGView>(R.id.pag_view)
        pagView.setScaleMode(PAGScaleMode.Zoom)
    }

    override fun initData() {
        val pagView = requireView().findViewById<PAGView>(R.id.pag_view)
        PAGFile.Load(mBigShowFile)?.let { comp ->
            pagView.setComposition(comp)
            // Plays each composition once, so onAnimationEnd fires once per gift and drives the
            // chain.
            pagView.setRepeatCount(1)
            pagView.play()
            if (!mListenerAdded) {
                mListenerAdded = true
                pagView.addListener(object : PAGView.PAGViewListener {
                    override fun onAnimationStart(pagView: PAGView) {
                    }

                    override fun onAnimationEnd(pagView: PAGView) {
                        // The next URL decides between finishing and chaining. The URL just played
                        // is removed from GiftAnimLayout only when the chain continues.
                        val url = GiftAnimLayout.getNextBigShowUrl()
                        if (url.isNullOrEmpty()) {
                            if (isAdded) dismiss()
                            mListener.onAnimationEnd()
                        } else {
                            GiftAnimLayout.removeBigShowUrl(mBigShowUrl)  // 移除已播放的gift
                            mBigShowUrl = url
                            onShowPagAnimation(url)
                        }
                    }

                    override fun onAnimationCancel(pagView: PAGView) {
                    }

                    override fun onAnimationRepeat(pagView: PAGView) {
                    }

                    override fun onAnimationUpdate(pagView: PAGView) {
                    }

                })
            }
        }
    }

    /**
     * 展示动画播放
     */
    private fun onShowPagAnimation(bigShowUrl: String) {
        // 下载pag到本地
        val mD5Url = MD5Utils.md5Encode(bigShowUrl)
        // The cache file is named by the MD5 of the URL, so the same gift URL always maps to the
        // same file and is downloaded only once.
        val file = File(
            context?.externalCacheDir,
            mD5Url
        )
        if (file.exists()) {
            // 有文件直接播放
            mBigShowFile = file.path
            initData()
        } else {
            DownloadImpl.getInstance(MyApplication.app)
                .url(bigShowUrl)
                .target(File(context?.externalCacheDir, mD5Url))
                .setUniquePath(false)
                .enqueue(object : DownloadListenerAdapter() {

                    override fun onResult(
                        throwable: Throwable?,
                        path: Uri?,
                        url: String?,
                        extra: Extra?
                    ): Boolean {
                        // 更新页面.
                        path?.path?.let {
                            // If there is no path, the dialog closes and the listener is notified.
                            mBigShowFile = it
                            initData()
                        } ?: run {
                            // A null path ends the chain the same way as an empty queue: dismiss
                            // if attached, then notify the listener.
                            if (isAdded) dismiss()
                            mListener.onAnimationEnd()
                        }
                        return true
                    }
                })
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after super.dismiss, so any later check sees the dialog as no longer playing.
        isPlaying = false
    }

    interface PAGViewAnimationListener {
        fun onAnimationEnd()
    }
}
