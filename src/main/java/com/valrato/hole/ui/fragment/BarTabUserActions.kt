package com.valrato.hole.ui.fragment

import android.content.Intent
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.wuyr.activitymessenger.putExtras

// Say-hi tap on a nearby user: behind the VIP gate, asks for a random greeting gif (SayHiHandler sends it).
internal fun userAdapterCallbackOne(fragment: BarTabFragment): (UserCollectUserEntity) -> Unit = { up ->
    if (!fragment.showVIPPageIfNeed()) {
        fragment.actionItem = up
        fragment.mViewModel.getRandomHiGif(basePostBody().apply {
            put("to_user_ids", listOf(up.user_id))
            put("source", "bar_tab")
        })
    }
}

// Avatar tap on a nearby user: behind the VIP gate, opens the profile.
internal fun userAdapterCallbackTwo(fragment: BarTabFragment): (UserCollectUserEntity) -> Unit = { up ->
    if (!fragment.showVIPPageIfNeed()) {
        fragment.activity?.let {
            it.startActivity(Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to "${up.user_id}", "source" to "bar_tab_nearby"))
        }
    }
}
