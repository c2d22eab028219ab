/*
 * Shows a dialog for the first of the user's extra infos; a null entity, null list or empty list
 * shows nothing.
 */
package com.valrato.hole.ui.activity

import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.ui.dialog.UserIntentMonthDialog

internal class UserIntentMonthShower(private val activity: MainActivity) : (UserExtraInfoEntity?) -> Unit {
    override fun invoke(p1: UserExtraInfoEntity?) {
        p1?.user_extra_infos?.firstOrNull()?.let { UserIntentMonthDialog(it).show(activity.supportFragmentManager, "") }
    }
}
