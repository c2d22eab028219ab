/*
 * Shows an explanatory tips dialog while runtime permissions are requested through PermissionX,
 * then closes it and reports only whether all were granted. The object keeps a single current
 * dialog in a field. Each show call replaces that field, and dismiss closes whatever dialog is
 * stored there and clears it. The picture selector variants request READ_EXTERNAL_STORAGE with a
 * fixed title and explanation.
 */
package com.valrato.hole.ui.dialog

import android.Manifest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX

object PermissionTipsDialogService {

    /**
     * Holds the dialog from the latest show call, and becomes null again after dismiss.
     */
    private var dialog: PermissionTipsDialog? = null

    fun showForPictureSelector(activity: FragmentActivity, callback: (isAllGranted: Boolean) -> Unit) {
        show(
            activity,
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            "权限使用说明",
            "方便您拍摄照片或视频以发送给朋友及补充个人资料",
            callback
        )
    }

    fun showForPictureSelector(fragment: Fragment, callback: (isAllGranted: Boolean) -> Unit) {
        show(
            fragment,
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            "权限使用说明",
            "方便您拍摄照片或视频以发送给朋友及补充个人资料",
            callback
        )
    }

    fun show(fragment: Fragment, permissions: List<String>, title: String, content: String, callback: (isAllGranted: Boolean) -> Unit) {
        dialog = PermissionTipsDialog(title, content)
        // The dialog is added through the fragment's parent manager, so it sits beside the
        // fragment instead of inside it.
        dialog?.show(fragment.parentFragmentManager, "")
        PermissionX.init(fragment)
            .permissions(permissions)
            .request { allGranted, _, _ ->
                dismiss()
                // The tips dialog is dismissed first, so it is already closed when the caller
                // reacts. The granted and denied lists are dropped, and only the overall flag is
                // passed on.
                callback.invoke(allGranted)
            }
    }

    fun show(activity: FragmentActivity, permissions: List<String>, title: String, content: String, callback: (isAllGranted: Boolean) -> Unit) {
        dialog = PermissionTipsDialog(title, content)
        dialog?.show(activity.supportFragmentManager, "")
        PermissionX.init(activity)
            .permissions(permissions)
            .request { allGranted, _, _ ->
                dismiss()
                callback.invoke(allGranted)
            }
    }

    fun dismiss() {
        dialog?.dismiss()
        // Clearing the field makes a repeated dismiss call do nothing.
        dialog = null
    }
}
