package com.valrato.hole.ui.fragment

import com.valrato.hole.ui.dialog.CommonUseDialog

internal class CommonUseDialogHandler(private val fragment: BarTabFragment) :
    (HashMap<String, Any>?) -> Unit {
    override fun invoke(data: HashMap<String, Any>?) {
        // A null map returns before showing the dialog or refreshing.
        data ?: return
        // A missing or non-String title or des is passed as an empty string.
        CommonUseDialog.newInstance(
            data["title"] as? String ?: "",
            data["des"] as? String ?: "",
            oneBtn = true
        ).show(fragment.parentFragmentManager, "")
        fragment.refreshData()
    }
}
