/*
 * Hands out at most one say-hi chat dialog at a time, tracked through a shared flag and the last
 * dialog created.
 */
@file:JvmName("UsersSayHiChatDialogKt")

package com.valrato.hole.ui.dialog

import com.valrato.hole.entity.UploadUserActionRspEntity

var isUsersSayHiChatDialogShowing = false
private var showingUsersSayHiChatDialog: UsersSayHiChatDialog? = null
/**
 * Returns null while the flag is set; otherwise it sets the flag and dismisses any previously
 * stored dialog before storing the new one.
 */
fun createUsersSayHiChatDialog(
    info: UploadUserActionRspEntity,
    onDismiss: () -> Unit
) = if (isUsersSayHiChatDialogShowing) null else UsersSayHiChatDialog(info, onDismiss).apply {
    isUsersSayHiChatDialogShowing = true
    showingUsersSayHiChatDialog?.dismiss()
    showingUsersSayHiChatDialog = this
}
