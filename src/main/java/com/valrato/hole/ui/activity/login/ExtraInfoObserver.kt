/*
 * Fills the extra-info section: it sets the section title from extra_name and hands the
 * extra_selects list to the activity's adapter.
 */
package com.valrato.hole.ui.activity.login

import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity

/**
 * description : 展示附加信息
 */
class ExtraInfoObserver(private val activity: LoginEditPersonalInformationActivity) :
    (UserExtraInfoEntity.UserExtraInfo?) -> Unit {
    override fun invoke(extraInfo: UserExtraInfoEntity.UserExtraInfo?) {
        // A null result leaves the title and the list unchanged.
        extraInfo?.let {
            // 展示附加文案
            activity.findViewById<TextView>(R.id.tv_user_extra_title).text = extraInfo.extra_name
            // 展示附加信息集合
            activity.adapter.setList(extraInfo.extra_selects)
        }
    }
}
