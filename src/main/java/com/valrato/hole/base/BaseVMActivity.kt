/*
 * Extends BaseActivity with a ViewModel of the generic type, created in the final createVM and
 * held in mViewModel. The ViewModel's loading LiveData drives a single loading dialog: 1 shows it
 * non-cancelable, 2 cancelable, and any other value dismisses it.
 */
package com.valrato.hole.base

import androidx.lifecycle.ViewModelProvider

import com.valrato.hole.R
import com.valrato.hole.extend.getVmClazz
import com.valrato.hole.widget.AlertDialog

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM
    private var mLoadingDialog: AlertDialog? = null

    final override fun createVM() {
        mViewModel = ViewModelProvider(this).get(getVmClazz(this))
        mViewModel.loading.observe(this) {
            when (it) {
                1 -> showLoading(false)
                2 -> showLoading(true)
                else -> dismissLoading()
            }
        }
        registerVMObserve()
    }

    abstract fun registerVMObserve()

    /**
     * [cancelRequest] <code>true</code>表示取消dialog时取消所有与该界面相关的网络请求.
     *                <code>false</code>不取消网络请求, 否则会出错.
     */
    fun showLoading(cancelable: Boolean, cancelRequest: Boolean = true) {
        // Only one dialog exists at a time. A later show request while one is up keeps the first
        // dialog and its cancelable setting.
        if (null == mLoadingDialog) {
            mLoadingDialog = AlertDialog.Builder(this, R.style.dialogTransparent).setContentView(R.layout.dialog_fragment_loading)
                    .fullWidth().setCancelable(cancelable)
                    .setOnCancelListener {
                        // Cancelling the dialog by back press or outside touch calls
                        // cancelAllRequest on the ViewModel unless cancelRequest is false.
                        if (cancelRequest) {
                            mViewModel.cancelAllRequest()
                        }
                    }.show()
        }
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    /**
     * Dismisses any remaining dialog when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

}
