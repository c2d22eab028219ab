/*
 * Plays full-screen gift animations from PAG files one after another, in a window that lets
 * touches pass through. The first file path arrives in the intent, and initData loads and plays it
 * once. When an animation ends, the listener asks GiftAnimLayout for the next URL, and
 * onShowPagAnimation turns that URL into a local file, from the cache or by downloading it, before
 * calling initData again. mBigShowUrl and mBigShowFile carry the current item between these steps.
 * The activity finishes when no next URL is returned, a file fails to load, or a download gives no
 * path.
 */
package com.valrato.hole.ui.activity.bar

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import cn.qssq666.giftmodule.periscope.GiftAnimLayout

import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.gyf.immersionbar.ImmersionBar

import java.io.File

import org.libpag.PAGFile
import org.libpag.PAGScaleMode
import org.libpag.PAGView

class BigShowGiftAct : AppCompatActivity() {
    private var mBigShowUrl: String = ""
    private var mBigShowFile: String = ""
    /**
     * initData runs again for every later animation on the same PAGView, and this flag keeps it to
     * a single listener so onAnimationEnd fires once per end.
     */
    private var mListenerAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        initImmersionBar()
        super.onCreate(savedInstanceState)
        // The check is true on every API level except Android 8.0 (O), so portrait is locked
        // everywhere else.
        if (isScreenOrientationPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.dialog_gift_big_show_view)
        // Missing extras become empty strings rather than null, so later code never handles null
        // here.
        mBigShowUrl = intent.getStringExtra("big_show_url_key") ?: ""
        mBigShowFile = intent.getStringExtra("big_show_file_key") ?: ""

        findViewById<PAGView>(R.id.pag_view).setScaleMode(PAGScaleMode.Zoom)
        initData()
    }

    fun initImmersionBar() {
        // FLAG_NOT_TOUCHABLE lets touches reach whatever lies below, so the animation overlay does
        // not block the screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        ImmersionBar.with(this).fullScreen(true).transparentNavigationBar().init()
    }

    private fun isScreenOrientationPortrait(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        return sdkInt != Build.VERSION_CODES.O
    }

    fun initData() {
        val pagView = findViewById<PAGView>(R.id.pag_view)
        // Load returns null for an unreadable or empty path; then nothing plays and this method
        // finishes the activity.
        val pagFile = PAGFile.Load(mBigShowFile)
        if (pagFile != null) {
            pagView.composition = pagFile
            // Playing once lets onAnimationEnd fire after a single pass, which moves on to the
            // next gift.
            pagView.repeatCount = 1
            pagView.play()
            if (!mListenerAdded) {
                mListenerAdded = true
                pagView.addListener(object : PAGView.PAGViewListener {
                    override fun onAnimationStart(pagView: PAGView) {
                    }

                    override fun onAnimationEnd(pagView: PAGView) {
                        val showBack = GiftAnimLayout.getNextBigShowUrl()
                        if (showBack.isNullOrEmpty()) {
                            finish()
                        } else {
                            // The finished URL is removed only when a next one exists. If the next
                            // URL is null or empty, the activity finishes without removing it.
                            GiftAnimLayout.removeBigShowUrl(mBigShowUrl)
                            mBigShowUrl = showBack
                            onShowPagAnimation(showBack)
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
        } else {
            finish()
        }
    }

    private fun onShowPagAnimation(bigShowUrl: String) {
        // The cache name is the MD5 of the URL, so repeating a URL reuses the same file in
        // externalCacheDir instead of downloading it again.
        val md5Encode = MD5Utils.md5Encode(bigShowUrl)
        val saveFile = File(externalCacheDir, md5Encode)
        var showFile: String? = null
        if (saveFile.exists()) {
            showFile = saveFile.path
            mBigShowFile = showFile
            initData()
        } else {
            DownloadImpl.getInstance(MyApplication.app).url(bigShowUrl).target(File(externalCacheDir, md5Encode)).setUniquePath(false)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onResult(
                        throwable: Throwable?,
                        path: Uri?,
                        url: String?,
                        extra: Extra?
                    ): Boolean {
                        // A null path means the download produced no file, so the activity ends
                        // rather than replaying the old animation.
                        val filePath = path?.path
                        if (filePath != null) {
                            mBigShowFile = filePath
                            initData()
                        } else {
                            finish()
                        }
                        return true
                    }
                })
        }
    }

    override fun finish() {
        super.finish()
        // Zero resource IDs remove the closing transition, so the overlay vanishes at once.
        overridePendingTransition(0, 0)
    }
}
