/*
 * Routes an app-update check result to the activity: "none" and "update_silent" only reload app
 * configs, "update_remind" shows a dismissable update dialog, "force_update" a forced one, and a
 * null result or unknown type does nothing.
 */
package com.valrato.hole.ui.activity

import com.valrato.hole.entity.AppCheckUpdateEntity

internal class AppCheckUpdateHandler(private val activity: MainActivity) : (AppCheckUpdateEntity?) -> Unit {
    override fun invoke(p1: AppCheckUpdateEntity?) {
        p1?.let { bean->
            when (bean.update_type) {
                "none" -> {
                    activity.mViewModel.getAppConfigs()
                }
                "update_silent" -> {
                    activity.mViewModel.getAppConfigs()
                }
                "update_remind" -> {
                    activity.updateAppDialog(bean,false)
                }
                "force_update" -> {
                    activity.updateAppDialog(bean,true)
                }
                else -> {}
            }
        }
    }
}
