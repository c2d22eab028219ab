// Stand-in for EasyFloat (com.lzf.easyfloat): the overlay permission, asked for through the system settings screen.
@file:Suppress("DEPRECATION")

package com.lzf.easyfloat.permission

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {
    /**
     * This stub checks only Settings.canDrawOverlays and opens only the standard settings screen;
     * the library also handles vendor ROMs with their own overlay permission pages.
     */
    fun checkPermission(context: Context): Boolean = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)

    fun requestPermission(activity: Activity, result: OnPermissionResult) {
        if (checkPermission(activity)) return result.permissionResult(true)
        val fragment = PermissionFragment()
        fragment.result = result
        activity.fragmentManager.beginTransaction().add(fragment, "EasyFloatPermission").commitAllowingStateLoss()
    }
}

class PermissionFragment : Fragment() {
    internal var result: OnPermissionResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (result == null) return
        startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), 199)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 199) return
        result?.permissionResult(PermissionUtils.checkPermission(activity))
        result = null
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
