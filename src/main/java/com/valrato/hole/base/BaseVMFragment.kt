/*
 * Creates the fragment's view model, shows or hides a single loading dialog from the view model's
 * loading value, then hands off to subclasses through registerVMObserve. The dialog is built only
 * when none exists and is dropped on dismiss or destroy, so the next show builds a new one.
 * Canceling a cancelable dialog can stop all of the view model's requests.
 */
package com.valrato.hole.base

import androidx.lifecycle.ViewModelProvider
import com.valrato.hole.R
import com.valrato.hole.extend.getVmClazz
import com.valrato.hole.widget.AlertDialog

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    lateinit var mViewModel: VM
    private var mLoadingDialog: AlertDialog? = null

    final override fun createVM() {
        // The view model must be assigned here, before the loading observer below and
        // registerVMObserve use it.
        mViewModel = ViewModelProvider(this).get(getVmClazz(this))
        // 1: non-cancelable loading, 2: cancelable loading, anything else: hide
        mViewModel.loading.observe(this) { loading ->
            when (loading) {
                1 -> {
                    showLoading(false)
                }
                2 -> {
                    showLoading(true)
                }
                else -> {
                    dismissLoading()
                }
            }
        }
        registerVMObserve()
    }

    abstract fun registerVMObserve()

    fun showLoading(cancelable: Boolean, cancelRequest: Boolean = true) {
        if (mLoadingDialog == null) {
            mLoadingDialog = AlertDialog.Builder(requireContext(), R.style.dialogTransparent)
                .setContentView(R.layout.dialog_fragment_loading)
                .fullWidth()
                .setCancelable(cancelable)
                .setOnCancelListener {
                    // Canceling the dialog cancels every job in the view model's jobList unless
                    // cancelRequest is false.
                    if (cancelRequest) {
                        mViewModel.cancelAllRequest()
                    }
                }
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }
}
