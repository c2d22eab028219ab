/*
 * Stores the other user's profile on the activity and styles the chat title by VIP status; null
 * profiles change nothing.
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

class OppositeInfoObserver(private val owner: MyC2CChatActivity) :
    (OtherUserInfoEntity?) -> Unit {
    override fun invoke(entity: OtherUserInfoEntity?) {
        if (entity!=null){
            owner.oppositeInfo = entity


            // Any positive vip_kind counts as VIP: the title gets a fixed highlight color, and the
            // VIP tag image is shown and loaded from a fixed remote image.
            if (entity.vip_kind > 0){
                owner.findViewById<BLTextView>(R.id.title_tv).setTextColor(Color.parseColor("#FDCF7F"))
                owner.findViewById<ImageView>(R.id.vip_tag_iv).visible()
                Glide.with(owner).load("https://static.example/img/vip_tag%402x.png").into(owner.findViewById<ImageView>(R.id.vip_tag_iv))
            }else{
                owner.findViewById<BLTextView>(R.id.title_tv).setTextColor(Color.parseColor("#ffffffff"))
                owner.findViewById<ImageView>(R.id.vip_tag_iv).gone()
            }
        }
    }
}
