/*
 * Receives loaded bottle content for the dialog. An answer flagged as having no bottle closes the
 * dialog and offers to throw a new bottle in the current topic. Otherwise the bottle is stored on
 * the host, rendered, optionally followed by an invite prompt, and counted as one viewed bottle. A
 * null entity does nothing.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.valrato.hole.R
import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.ui.activity.bottle.PutBottleActivity
import com.valrato.hole.ui.activity.vip.InviteFriendActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.onEvent
import com.wuyr.activitymessenger.putExtras

class BottleObserver(private val host: BottleContentDialog) : (BottleContentEntity?) -> Unit {

    override fun invoke(entity: BottleContentEntity?) {
        entity?.let {
            // A no_bottle value of 1 means there is nothing to show, and the early return below
            // also skips the view event.
            if (it.no_bottle == 1) {
                host.dismiss()
                MyDialogs(host.activity).show("", it.no_bottle_alert_des, "下次", null, "OK") {
                    // Starts from AppSDK.mainActivity rather than the dismissed dialog, and if
                    // that is null the OK click does nothing.
                    AppSDK.mainActivity?.let { main ->
                        main.startActivity(Intent(main, PutBottleActivity::class.java).putExtras(
                            "topic_id" to host.topicId
                        ))
                    }
                }
                return
            }
            // Stored before rendering so that BottleRefreshAction and WxPayResultHandler later
            // find this bottle in currentBottle.
            host.currentBottle = it
            host.showBottleContent(host.currentBottle!!)
            // A null can_share counts as not shareable, and only the value 1 shows the invite
            // prompt, whose title and text fall back to string resources when the server sends
            // none.
            if (it.can_share?.equals(1) == true) {
                MaterialDialog.Builder(host.requireContext()).title(it.share_title ?: host.getString(R.string.finished_the_bottle_today)).content(it.share_desc
                    ?: host.getString(R.string.invite_friends_to_register_for_vip_bottle)).negativeText(R.string.my_button_next).onNegative { dialog: MaterialDialog, _: DialogAction ->
                    dialog.dismiss()
                }.positiveText(R.string.my_button_go_see).onPositive { dialog: MaterialDialog, _: DialogAction ->
                    dialog.dismiss()
                    host.activity?.startActivity(Intent(host.activity, InviteFriendActivity::class.java).putExtras(
                        ))
                }.show()
            }
            // Logged once for each non-null bottle that is shown.
            onEvent(host.context, "look_bottle_1", "看过1个瓶子", 1)
        }
    }
}
