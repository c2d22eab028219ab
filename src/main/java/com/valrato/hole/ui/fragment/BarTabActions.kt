package com.valrato.hole.ui.fragment

import android.content.Intent
import com.valrato.hole.MyApplication
import com.valrato.hole.entity.bar.BarUserEntity
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.wuyr.activitymessenger.putExtras

// A tap on an avatar of a chatting seat opens that user's profile.
internal object ChattingAvatarAction : (BarUserEntity) -> Unit {
    override fun invoke(user: BarUserEntity) {
        MyApplication.app.curAct?.let {
            it.startActivity(Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to "${user.userID()}", "source" to "bar_tab_chatting"))
        }
    }
}

// The age range picked for game matching; the next match request sends it.
internal class FilterGamePicked(private val fragment: BarTabFragment) : (Int, Int) -> Unit {
    override fun invoke(min: Int, max: Int) {
        fragment.gameAgeMin = min
        fragment.gameAgeMax = max
    }
}

// The age range picked for the online users, which are loaded again with it.
internal class FilterOnlinePicked(private val fragment: BarTabFragment) : (Int, Int) -> Unit {
    override fun invoke(min: Int, max: Int) {
        fragment.onlineAgeMin = min
        fragment.onlineAgeMax = max
        fragment.refreshOnlineUsers(true)
    }
}
