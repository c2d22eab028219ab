/*
 * Gives a dialog fragment the same loading-dialog handling, with the ViewModel scoped to this
 * fragment and its loading LiveData observed with the fragment as lifecycle owner. 1 maps to a
 * non-cancelable dialog, 2 to a cancelable one, and anything else to dismissal.
 */
package com.valrato.hole.base

import androidx.lifecycle.ViewModelProvider

import com.valrato.hole.R
import com.valrato.hole.extend.getVmClazz
import com.valrato.hole.widget.AlertDialog

abstract class BaseVMDialogFragment<VM : BaseViewModel> : BaseDialogFragment() {

    lateinit var mViewModel: VM
    private var mLoadingDialog: AlertDialog? = null

    final override fun createVM() {
        mViewModel = ViewModelProvider(this).get(getVmClazz(this))
        mViewModel.loading.observe(this){
            when (it) {
                1 -> showLoading(false)
                2 -> showLoading(true)
                else -> dismissLoading()
            }
        }
        registerVMObserve()
    }

    abstract fun registerVMObserve()

    fun showLoading(cancelable: Boolean, cancelRequest: Boolean = true) {
        if (null == mLoadingDialog) {
            // Built on requireContext(), so showing the dialog before the fragment is attached
            // throws IllegalStateException.
            mLoadingDialog = AlertDialog.Builder(requireContext(), R.style.dialogTransparent).setContentView(R.layout.dialog_fragment_loading)
                    .fullWidth().setCancelable(cancelable)
                    .setOnCancelListener {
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
     * Drops any open loading dialog together with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

}
