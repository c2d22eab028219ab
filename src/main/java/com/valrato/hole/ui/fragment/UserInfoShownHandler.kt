/*
 * Handles a UserInfoEntity by showing the edit button, hiding both follow buttons and passing the
 * entity to UserInfoManger.updateAllUserInfo. A null entity leaves the screen and stored info
 * unchanged.
 */
package com.valrato.hole.ui.fragment

import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.noober.background.view.BLTextView

class UserInfoShownHandler(private val owner: PersonalInfoFragment): Function1<UserInfoEntity?,Unit> {
    override fun invoke(p1: UserInfoEntity?) {
        p1?.let {
            owner.apply {
                // 显示编辑按钮，隐藏关注按钮
                requireView().findViewById<ImageView>(R.id.edit_info_btn).visible()
                // Unlike OtherUserInfoHandler, both follow buttons are hidden whatever the entity
                // holds.
                requireView().findViewById<BLTextView>(R.id.tv_unfollow).gone()
                requireView().findViewById<BLTextView>(R.id.tv_follow).gone()
                // 更新用户信息
                UserInfoManger.instance.updateAllUserInfo(it)
            }
        }
    }
}
