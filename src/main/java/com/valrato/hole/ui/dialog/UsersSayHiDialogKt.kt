package com.valrato.hole.ui.dialog

import com.valrato.hole.entity.UploadUserActionRspEntity

internal var showingUsersSayHiDialog: UsersSayHiDialog? = null

var isUsersSayHiDialogShowing = false

// Returns null while the dialog is flagged as showing
fun createUsersSayHiDialog(
    info: UploadUserActionRspEntity,
    onDismiss: () -> Unit
): UsersSayHiDialog? {
    // Set until the dialog made here closes (UsersSayHiDialog.onDestroy clears it).
    if (isUsersSayHiDialogShowing) return null
    isUsersSayHiDialogShowing = true
    showingUsersSayHiDialog?.dismiss()
    showingUsersSayHiDialog = UsersSayHiDialog(info, onDismiss)
    return showingUsersSayHiDialog
}
