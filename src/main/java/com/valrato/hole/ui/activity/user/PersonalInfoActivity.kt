/*
 * Opens a user's profile by placing a profile fragment, built from the intent extras, into
 * fl_container, and passes relation changes heard on LiveEventBus back to the caller as an
 * activity result. A blank userId closes the screen at once instead.
 */
package com.valrato.hole.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.ui.fragment.newPersonalInfoFragment
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 用户信息预览页
 */
class PersonalInfoActivity : BaseActivity() {

    private val userId : String? by lazy { intent.getStringExtra("userId") }
    private val source: String? by lazy { intent.getStringExtra("source") }
    private val collectID : Int by lazy { intent.getIntExtra("from_collect_id",0) }
    private val selectMyAlbum : Boolean by lazy { intent.getBooleanExtra("selectMyAlbum",false) }

    override fun initView(savedInstanceState: Bundle?) {
        if (userId.isNullOrBlank()){
            toast(R.string.user_information_is_abnormal)
            MyActivityLifecycleManger.instance.finishCurrentActivity()
        }else{
            // The fragment is added only on a fresh start, so recreation does not stack a second
            // copy on the one the fragment manager restores; a blank source becomes an empty
            // string.
            if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fl_container,
                newPersonalInfoFragment(userId!!,selectMyAlbum,if (source.isNullOrBlank()) "" else source!!,collectID)).commit()
        }
    }

    override fun onViewClick() {

    }

    override fun showTitle(): Boolean = false
    override fun layoutId(): Int = R.layout.activity_personal_info

    override fun initData() {
        // Each change_relation value replaces the pending RESULT_OK intent, so the caller sees the
        // last value set before this screen closes.
        LiveEventBus.get("change_relation", Int::class.javaObjectType).observe(this) {relationVal ->
            Intent().apply {
                putExtra("relation",relationVal)
            }.run {
                setResult(Activity.RESULT_OK,this)
            }
        }
    }

    override fun initImmersionBar() {
        // 不执行该方法
    }
}
