/*
 * Shows or hides the follow button based on the other user's relation value. A value of 1 or 3
 * hides it, any other value shows it, and a null entity leaves the button unchanged.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.noober.background.view.BLTextView
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

internal class FollowButtonUpdater(private val activity: BarChatActivity) : Lambda<Unit>(1), Function1<OtherUserInfoEntity?, Unit> {
  override fun invoke(it: OtherUserInfoEntity?) {
    with(activity) {
      if (it != null) {
        if (it.relation == 1 || it.relation == 3) {
          //已经关注
          findViewById<BLTextView>(R.id.btn_follow).gone()
        } else {
          //没关注则显示可关注
          findViewById<BLTextView>(R.id.btn_follow).visible()
        }
      }
    }
  }

}
