/*
 * Ignores both arguments and asks the activity's view model to reload app configs.
 */
package com.valrato.hole.ui.activity

internal class AppConfigsReloader(private val activity: MainActivity) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        activity.mViewModel.getAppConfigs()
    }
}
