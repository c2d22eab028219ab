/*
 * Base screen that places each subclass layout inside a shared container under an optional title
 * bar. onCreate sets up the system bars before the framework's onCreate, locks portrait unless
 * overridden, fills the container and configures the title. The subclass hooks then run in a fixed
 * order: createVM, initView, onViewClick, initData. This means views exist before clicks are wired
 * and data loads last. Every activity result is passed on to the UMeng share manager.
 */
package com.valrato.hole.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.UMengManger
import com.gyf.immersionbar.ImmersionBar
import com.noober.background.view.BLTextView

abstract class BaseActivity() : AppCompatActivity() {

    abstract fun layoutId(): Int

    abstract fun onViewClick()

    abstract fun initData()

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createVM() {}

    /**
     * 是否显示标题, 默认显示
     */
    open fun showTitle(): Boolean = true
    /**
     * 标题线是否显示, 默认显示
     */
    open fun showTitleLine(): Boolean = true

    /**
     * 标题
     */
    open fun title(): String = getString(R.string.app_name)

    /**
     * 控制屏幕方向是否为垂直方向,默认为true.
     */
    open fun isScreenOrientationPortrait(): Boolean = true

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.colorPrimary)
            .statusBarDarkFont(false) //立即初始化，所有UI配置都会被执行
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initImmersionBar()
        super.onCreate(savedInstanceState)
        if (this.isScreenOrientationPortrait()) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_base_container)
        // A layoutId of 0 leaves the container empty. Inflating with a null parent drops the
        // root's own layout params, so addView applies FrameLayout defaults.
        if (layoutId() != 0) {
            val view = LayoutInflater.from(this).inflate(layoutId(), null)
            findViewById<FrameLayout>(R.id.activity_container).addView(view)
        }

        val isShowTitle = showTitle()
        if (isShowTitle) {
            findViewById<BLTextView>(R.id.activity_title_tv).text = title()
            findViewById<ImageView>(R.id.activity_title_back_btn).clickNoRepeat {
                MyActivityLifecycleManger.instance.finishCurrentActivity()
            }
            if (!showTitleLine()) {
                findViewById<View>(R.id.activity_title_line).gone()
            }
        }
        // When showTitle is false the whole title layout is hidden; hideTitle does the same later
        // at run time.
        if (!isShowTitle) {
            findViewById<ConstraintLayout>(R.id.activity_title_layout).gone()
        }
        createVM()
        initView(savedInstanceState)
        onViewClick()
        initData()
    }

    fun hideTitle(){
        findViewById<ConstraintLayout>(R.id.activity_title_layout).gone()
    }

    /**
     * This is a String overload that only changes the text view; when the title bar is hidden, the
     * text is set on a hidden view.
     */
    fun setTitle(title:String){
        findViewById<BLTextView>(R.id.activity_title_tv).text = title
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMengManger.instance.UMShareOnActivityResult(this, requestCode, resultCode, data)
    }

}
