/*
 * Applies the other user's profile to the chat screen by storing it on the activity, styling the
 * title and VIP tag, and showing or hiding the focus button. A null profile changes nothing, so
 * the previously stored info and views stay as they were.
 */
package com.valrato.hole.ui.activity.chat

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView

class OppositeUserInfoObserver(private val activity: MyC2CChatActivity) :
    (OtherUserInfoEntity?) -> Unit {
    override fun invoke(it: OtherUserInfoEntity?) {
        it?.apply {
            activity.oppositeInfo = it
            // Any vip_kind above zero counts as VIP. Otherwise the tag is hidden, which also
            // clears a tag shown by an earlier update.
            if (it.vip_kind > 0) {
                activity.findViewById<BLTextView>(R.id.title_tv)
                    .setTextColor(Color.parseColor("#FDCF7F"))
                activity.findViewById<ImageView>(R.id.vip_tag_iv).visible()
                Glide.with(activity).load("https://images.example/img/vip_tag%402x.png")
                    .into(activity.findViewById<ImageView>(R.id.vip_tag_iv))
            } else {
                activity.findViewById<BLTextView>(R.id.title_tv)
                    .setTextColor(Color.parseColor("#ffffffff"))
                activity.findViewById<ImageView>(R.id.vip_tag_iv).gone()
            }
            // Only relation values 0 and 2 show the focus button; every other value hides it.
            if (it.relation == 0 || it.relation == 2) {
                activity.findViewById<BLTextView>(R.id.focus_btn).visible()
            } else {
                activity.findViewById<BLTextView>(R.id.focus_btn).gone()
            }
        }
    }
}
