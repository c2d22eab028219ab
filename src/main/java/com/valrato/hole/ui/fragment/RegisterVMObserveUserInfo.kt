/*
 * Observer for the current user's own profile entity. On non-null data it shows the edit button,
 * hides both follow buttons and passes the entity to UserInfoManger.updateAllUserInfo. Null
 * emissions change nothing.
 */
package com.valrato.hole.ui.fragment

import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.noober.background.view.BLTextView

internal class RegisterVMObserveUserInfo(private val fragment: PersonalInfoFragment) :
    (UserInfoEntity?) -> Unit {
    override fun invoke(it: UserInfoEntity?) {
        if (null != it) {
            fragment.requireView().findViewById<ImageView>(R.id.edit_info_btn).visible()
            fragment.requireView().findViewById<BLTextView>(R.id.tv_unfollow).gone()
            fragment.requireView().findViewById<BLTextView>(R.id.tv_follow).gone()
            UserInfoManger.instance.updateAllUserInfo(it)
        }
    }
}
