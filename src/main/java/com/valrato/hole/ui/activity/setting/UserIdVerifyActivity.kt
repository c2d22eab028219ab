/*
 * Collects a real name and ID card number, posts them through VoiceRoomTabViewModel, and closes
 * the page once the result parses as success. onCreate sets the call order: the view model is
 * built and observed before the click handlers are wired, so a submit always has mViewModel ready.
 * The loading LiveData drives one shared dialog, and cancelling that dialog cancels the view
 * model's requests. Back presses are consumed, so the page closes only through the close icon or a
 * successful submit, each time with a slide animation.
 */
package com.valrato.hole.ui.activity.setting

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.valrato.hole.R
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.VoiceRoomTabViewModel
import com.valrato.hole.widget.AlertDialog
import com.gyf.immersionbar.ImmersionBar
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import com.wuyr.activitymessenger.finish

/**
 * @describe：身份验证
 */
 class UserIdVerifyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).fitsSystemWindows(true).init()
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 除 Android 8.0 外固定为竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        // This must run before onViewClick, because the submit handler and the dialog's cancel
        // listener both read the lateinit mViewModel, which throws if it is read before it is
        // assigned.
        createVM()
        initView(savedInstanceState)
        onViewClick()
        initData()
    }
    fun createVM() {
        mViewModel = VoiceRoomTabViewModel()
        mViewModel.loading.observe(this) {
            // A null value becomes 0 and dismisses the dialog. A value of 1 shows a dialog that
            // cannot be cancelled, and 2 shows one that can.
            when (it ?: 0) {
                1 -> showLoading(false)
                2 -> showLoading(true)
                else -> dismissLoading()
            }
        }
        registerVMObserve()
    }
    fun registerVMObserve() {
        mViewModel.mUserIdVerify.observe(this) {
            // On success, the response message is shown and an Intent carrying success=true is
            // passed to the imported finish helper. On failure, only the message is toasted, and
            // the form stays open for another try.
            it.parseResult({ data ->
                toast(it.message)
                finish(Intent().putExtra("success",true))
            },{msg,code ->
                toast(msg)
            })
        }
    }
    fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).fitsSystemWindows(true).init()
    }

    fun onViewClick() {
        setOnclickNoRepeat(findViewById<BLTextView>(R.id.submit_btn), findViewById<ImageView>(R.id.iv_close)) { xml ->
            when (xml.id) {
                R.id.iv_close -> {
                    finish()
                }
                R.id.submit_btn->{
                    val realName = findViewById<BLEditText>(R.id.input_real_name).text.toString().trim()
                    val cardID = findViewById<EditText>(R.id.input_id_card).text.toString().trim()
                    // Both fields are trimmed first, so input made only of spaces counts as empty
                    // and stops the submit with a prompt.
                    if(realName.isEmpty()){
                        toast("请输入真实姓名")
                        return@setOnclickNoRepeat
                    }
                    if(cardID.isEmpty()){
                        toast("请输入身份证号")
                        return@setOnclickNoRepeat
                    }
                    // The fields from basePostBody are kept, and name and id_card are added on top
                    // of them.
                    val  body = basePostBody()
                    body["name"]= realName
                    body["id_card"]= cardID
                    mViewModel.userIdVerify(body)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //滑入动画
        overridePendingTransition(R.anim.slide_in_up_fast, R.anim.slide_stay)
    }

    /**
     * @describe：结束当前页面
     */
   override  fun finish() {
        super.finish()
        //滑出动画
        overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up)
    }

    lateinit var mViewModel: VoiceRoomTabViewModel
    private var mLoadingDialog: AlertDialog? = null
    override fun onDestroy() {
        super.onDestroy()
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    fun showLoading(cancelable: Boolean, cancelRequest: Boolean = true) {
        // Only one dialog exists at a time. While one is held, further calls do nothing, even if
        // they pass a different cancelable value.
        if (mLoadingDialog == null) {
            mLoadingDialog = AlertDialog.Builder(this, R.style.dialogTransparent)
                .setContentView(R.layout.dialog_fragment_loading)
                .fullWidth()
                .setCancelable(cancelable)
                .setOnCancelListener {
                    // Cancelling the dialog aborts every pending request of the view model, not
                    // only the verification request.
                    if (cancelRequest) {
                        mViewModel.cancelAllRequest()
                    }
                }
                .show()
        }
    }
    /**
     * Clearing the reference lets the next showLoading call build a fresh dialog.
     */
    fun dismissLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }
    fun showTitle(): Boolean {
        return false
    }

    fun title(): String {
        return ""
    }
    fun layoutId(): Int {
        return R.layout.act_user_id_verify
    }

    fun initData() {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for KEYCODE_BACK consumes the key, so the back key never finishes this
        // page. Every other key goes to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK)  true else super.onKeyDown(keyCode, event)
    }
}
