/*
 * Shows a one-shot, full-screen gift announcement built from PAG animations. showGlobalGift parses
 * a JSON payload and starts the activity, and onCreate passes the parsed info to
 * onShowPagAnimation. That method fetches the sender and receiver avatars through Glide, and
 * fetches the background and center PAG files from externalCacheDir or by download. Each resolved
 * input raises loadCount, and showGift builds the scene only once the count reaches 4. The
 * background, with the message and avatars swapped in, plays on pag_view, and the center animation
 * follows a second later on pag_view_2.
 */
package com.valrato.hole.ui.activity.bar

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.entity.GlobalGiftInfo
import com.valrato.hole.extend.clickNoRepeat
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGScaleMode
import org.libpag.PAGText
import org.libpag.PAGView

class GlobalShowGiftAct : AppCompatActivity() {
    companion object {
        /**
         * The event is dropped when the app is not in the foreground, when the JSON parses to
         * null, or when parsing or launching throws. FLAG_ACTIVITY_NEW_TASK is required because
         * the activity is started from the application context rather than from an Activity.
         */
        fun showGlobalGift(json: String) {
            if (!MyApplication.isForeground) return
            try {
                val model = Gson().fromJson(json, GlobalGiftInfo::class.java) ?: return
                val inner = Intent(MyApplication.app, GlobalShowGiftAct::class.java)
                inner.putExtra("param_model_key", model)
                inner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                MyApplication.app.startActivity(inner)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Set once from the intent extra in onCreate. The center-animation code reads it with !!,
     * which holds because onShowPagAnimation runs only after giftInfo is non-null.
     */
    private var giftInfo: GlobalGiftInfo? = null
    /**
     * Counts how many of the four inputs (sender avatar, receiver avatar, background PAG, center
     * PAG) have resolved. For example, with receive_avatar null and both PAG files cached,
     * onShowPagAnimation itself makes three increments and the sender avatar's Glide callback
     * supplies the fourth, in whichever order they arrive.
     */
    private var loadCount = 0
    /**
     * These stay null after a failed or skipped avatar load, and showGift then substitutes
     * default_avatar.png.
     */
    private var leftBitmap: Bitmap? = null
    private var rightBitmap: Bitmap? = null
    /**
     * Local paths of the background and center PAG files, filled from the cache or from a finished
     * download.
     */
    private var bgPgPath: String? = null
    private var centerPath: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        initImmersionBar()
        super.onCreate(savedInstanceState)
        // Orientation is locked to portrait on every API level except 26, where it is left to the
        // system.
        if (isScreenOrientationPortrait()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.act_global_gift_show_view)
        intent.getParcelableExtra<GlobalGiftInfo>("param_model_key")?.let {
            giftInfo = it
        }
        findViewById<PAGView>(R.id.pag_view).scaleMode = PAGScaleMode.Zoom
        // A missing extra leaves giftInfo null and closes the activity at once.
        giftInfo?.let { onShowPagAnimation(it) } ?: finish()

        findViewById<PAGView>(R.id.pag_view).clickNoRepeat { finish() }
    }

    /**
     * 设置顶部状态栏不能影响当前的界面显示
     */
    fun initImmersionBar() {
        // 窗口不接收触摸事件
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentNavigationBar()
            .init()
    }

    /**
     * 是否是竖版
     */
    private fun isScreenOrientationPortrait() = Build.VERSION.SDK_INT != Build.VERSION_CODES.O

    /**
     * Starts all four loads together. Every completion path calls showGift, which ignores calls
     * until loadCount is 4, so the last input to resolve triggers the display.
     */
    private fun onShowPagAnimation(giftInfo: GlobalGiftInfo) {
        giftInfo.avatar?.also {
            Glide.with(this)
                .asBitmap()
                .load(it)  //图片url
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        leftBitmap = bitmap
                        loadCount++
                        showGift(leftBitmap, rightBitmap, giftInfo.full_msg, this@GlobalShowGiftAct.bgPgPath, centerPath)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadCount++
                        showGift(leftBitmap, rightBitmap, giftInfo.full_msg, this@GlobalShowGiftAct.bgPgPath, centerPath)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } ?: kotlin.run {
            // An absent avatar URL still counts as resolved, leaving the bitmap null so the
            // default image is used.
            loadCount++
        }
        giftInfo.receive_avatar?.also {
            Glide.with(this)
                .asBitmap()
                .load(it)  //图片url
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        rightBitmap = bitmap
                        loadCount++
                        showGift(leftBitmap, rightBitmap, giftInfo.full_msg, this@GlobalShowGiftAct.bgPgPath, centerPath)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadCount++
                        showGift(leftBitmap, rightBitmap, giftInfo.full_msg, this@GlobalShowGiftAct.bgPgPath, centerPath)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } ?: kotlin.run {
            loadCount++
        }
        // The cache file name is the MD5 of the URL, so a given background is downloaded once and
        // then reused from externalCacheDir. Unlike the avatar and center URLs, bg_pag_url is read
        // with !!.
        val key = MD5Utils.md5Encode(giftInfo.bg_pag_url!!)
        val file = File(externalCacheDir, key)
        if (file.exists()) {
            // A cached background counts as resolved and starts playing bare on pag_view right
            // away. showGift later reloads it from bgPgPath and replaces the composition with the
            // filled-in version.
            loadCount++
            bgPgPath = file.path
            try {
                val pagFile: PAGFile = PAGFile.Load(bgPgPath)
                onPagAnimation(pagFile)
            } catch (e: Exception) {
                // A cached file that PAG cannot load closes the activity instead of waiting for
                // the other inputs.
                finish()
                return
            }
        } else {
            DownloadImpl.getInstance(MyApplication.app)
                .url(giftInfo.bg_pag_url)
                .target(File(externalCacheDir, key))
                // not unique path
                .setUniquePath(false)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
                        // A download that returns a path is counted and recorded. A result without
                        // a path closes the activity without counting, so showGift never proceeds.
                        path?.path?.let {
                            loadCount++
                            bgPgPath = it
                            showGift(leftBitmap, rightBitmap, giftInfo.full_msg, this@GlobalShowGiftAct.bgPgPath, centerPath)
                        } ?: finish()
                        return true
                    }
                })
        }

        // With no big_show_url the center slot counts as done and centerPath stays null, which
        // showGift treats as having no center animation.
        giftInfo.big_show_url?.also {
            onShowPagAnimation(it)
        } ?: kotlin.run {
            loadCount++
        }
    }

    /**
     * Uses the same cache-or-download scheme as the background, keyed by the MD5 of the center
     * URL.
     */
    private fun onShowPagAnimation(bigShowUrl: String) {
        val key = MD5Utils.md5Encode(bigShowUrl)
        val file = File(externalCacheDir, key)
        if (file.exists()) {
            loadCount++
            centerPath = file.path
            showGift(leftBitmap, rightBitmap, giftInfo!!.full_msg, bgPgPath, centerPath)
        } else {
            DownloadImpl.getInstance(MyApplication.app)
                .url(bigShowUrl)
                .target(File(externalCacheDir, key))
                // not unique path
                .setUniquePath(false)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
                        // Unlike the background download, this counts even when no path comes
                        // back. A failed center download therefore only drops the center animation
                        // rather than closing the activity.
                        loadCount++
                        if (path != null) path.path?.let {
                            centerPath = it
                        }
                        showGift(leftBitmap, rightBitmap, giftInfo!!.full_msg, bgPgPath, centerPath)
                        return true
                    }
                })
        }
    }

    // 显示礼物
    fun showGift(left: Bitmap?, right: Bitmap?, msg: String?, path: String?, centerPath: String?) {
        // 四个添加完成之后在继续
        if (loadCount < 4) return
        // 背景
        var backFile: PAGFile? = null
        // The background is mandatory: a load that throws or yields null closes the activity.
        try {
            backFile = PAGFile.Load(path)
        } catch (e: Exception) {
        }
        if (backFile == null) {
            finish()
            return
        }
        // 装逼字符串
        (PAGText()).apply {
            // 装逼字符串
            text = msg
            // 字符串颜色
            fillColor = -0x1
            // 字符串字体
            fauxBold = true
            // 字符串大小
            fontSize = 30f
            // 字符串的位置
            justification = 1
        }.also { pagText ->
            backFile.replaceText(0, pagText)
        }

        // Image layer 2 takes the sender avatar and image layer 0 takes the receiver's. The
        // message replaces text layer 0 in opaque white, since -0x1 is 0xFFFFFFFF.
        backFile!!.replaceImage(2, left?.let { PAGImage.FromBitmap(it) } ?: PAGImage.FromAssets(assets, "default_avatar.png"))
        backFile.replaceImage(0, right?.let { PAGImage.FromBitmap(it) } ?: PAGImage.FromAssets(assets, "default_avatar.png"))
        onPagAnimation(backFile)
        // 中间动画
        var centerFile: PAGFile? = null
        // A null or unloadable centerPath, including one left by a failed download, ends up here
        // as having no center animation.
        try {
            centerFile = PAGFile.Load(centerPath)
        } catch (e: Exception) {
        }
        if (centerFile == null) {
            // Without a center animation, the end of the background closes the activity.
            findViewById<PAGView>(R.id.pag_view).addListener(object : PAGView.PAGViewListener {
                override fun onAnimationStart(pagView: PAGView) {}
                override fun onAnimationEnd(pagView: PAGView) = finish()
                override fun onAnimationCancel(pagView: PAGView) {}
                override fun onAnimationRepeat(pagView: PAGView) {}
                override fun onAnimationUpdate(pagView: PAGView) {}
            })
            return
        } else {
            val f = centerFile
            // The center animation starts one second after the background, on the second PAGView.
            findViewById<PAGView>(R.id.pag_view_2).postDelayed({ onPagAnimation2(f) }, 1000)
        }
    }

    // 默认播放的处理形式，这里全部一样的东西
    fun onPagAnimation(pagFile: PAGFile) {
        // 礼物展露
        findViewById<PAGView>(R.id.pag_view).also {
            // Setting a new composition on pag_view swaps in the new file, and repeatCount 1 plays
            // it once. The listener added here ignores every event, so closing is left to the
            // listeners in showGift and onPagAnimation2.
            it.setComposition(pagFile)
            // 播放一次
            it.repeatCount = 1
        }.also {
            /// 播放
            it.play()
        }.addListener(object : PAGView.PAGViewListener {
            /**
             * 动画开始播放回调。
             */
            override fun onAnimationStart(pagView: PAGView) {
            }

            /**
             * 动画结束播放回调。
             */
            override fun onAnimationEnd(pagView: PAGView) {
            }

            /**
             * 动画取消播放回调。
             */
            override fun onAnimationCancel(pagView: PAGView) {
            }

            /**
             * 动画重复播放回调。
             */
            override fun onAnimationRepeat(pagView: PAGView) {}

            /**
             * 动画更新的回调。
             */
            override fun onAnimationUpdate(pagView: PAGView) {}
        })
    }

    // 默认播放的处理形式，这里全部一样的东西
    fun onPagAnimation2(pagFile: PAGFile) {
        // 礼物展露
        findViewById<PAGView>(R.id.pag_view_2).also {
            // Plays the center animation once on pag_view_2, on top of the background.
            it.setComposition(pagFile)
            // 播放一次
            it.repeatCount = 1
        }.also {
            /// 播放
            it.play()
        }.addListener(object : PAGView.PAGViewListener {
            /**
             * 动画开始播放回调。
             */
            override fun onAnimationStart(pagView: PAGView) {
            }

            /**
             * 动画结束播放回调。
             */
            override fun onAnimationEnd(pagView: PAGView) {
                // With a center animation, only its ending or being cancelled closes the
                // activity; the background listener does nothing.
                finish()
            }

            /**
             * 动画取消播放回调。
             */
            override fun onAnimationCancel(pagView: PAGView) {
                finish()
            }

            /**
             * 动画重复播放回调。
             */
            override fun onAnimationRepeat(pagView: PAGView) {}

            /**
             * 动画更新的回调。
             */
            override fun onAnimationUpdate(pagView: PAGView) {}
        })
    }

    override fun finish() {
        super.finish()
        // Zero enter and exit animations make the overlay disappear without a transition.
        overridePendingTransition(0, 0)
    }
}
