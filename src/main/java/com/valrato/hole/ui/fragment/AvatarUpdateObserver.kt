/*
 * After an update result arrives, copies the fragment's tempAvatar into the cached user info and
 * passes that info to updateAllUserInfo.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.manger.UserInfoManger

class AvatarUpdateObserver(private val mineTabFragment: NewMineTabFragment) :
    (UpdateUserInfoResult?) -> Unit {
    override fun invoke(p1: UpdateUserInfoResult?) {
        // The result's content is ignored; with no cached user info the assignment is skipped, but
        // updateAllUserInfo still runs with null.
        UserInfoManger.instance.userInfo?.avatar = mineTabFragment.tempAvatar
        UserInfoManger.instance.updateAllUserInfo(UserInfoManger.instance.userInfo)
    }
}
