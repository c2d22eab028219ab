/*
 * Shows a bottom dialog of extra actions for the voice room described by `roomBaseInfo`.
 * `initView` hides the settings row unless the signed-in user's IM id equals the room owner's IM
 * id, and it also hides the share row. It wires settings to open `VoiceRoomCreateActivity` and
 * report to open `ReportUserActivity` with the room id. `initData` loads nothing.
 */
package com.valrato.hole.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatBaseEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.setting.ReportUserActivity
import com.valrato.hole.ui.activity.voiceRoom.VoiceRoomCreateActivity
import com.wuyr.activitymessenger.ActivityMessenger
import com.wuyr.activitymessenger.putExtras

class VoiceRoomMoreDialog(private val roomBaseInfo: VoiceRoomChatBaseEntity) : BaseDialogFragment() {

    override fun layoutId() = R.layout.dialog_voice_room_more

    override fun getGravity() = Gravity.BOTTOM

    override fun isCancelable() = true

    override fun initView() {
        // When no user info is loaded, the safe call yields null, so the row is hidden for any
        // non-null owner id.
        if (roomBaseInfo.owner_user_im_id != UserInfoManger.instance.userInfo?.im_user_id) {
            requireView().findViewById<LinearLayout>(R.id.ly_room_set).gone()
        }

        //设置
        requireView().findViewById<LinearLayout>(R.id.ly_room_set).clickNoRepeat {
            // A null `activity` means the dialog is detached, and then nothing starts.
            activity?.let {
                // `putExtras()` is called with no pairs, so this dialog passes no room data to the
                // create screen.
                it.startActivity(Intent(it, VoiceRoomCreateActivity::class.java).putExtras())
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ly_room_share).gone()

        requireView().findViewById<LinearLayout>(R.id.ly_room_share).clickNoRepeat {

        }

        //举报
        requireView().findViewById<LinearLayout>(R.id.ly_room_report).clickNoRepeat {
            activity?.let {
                // The room id goes under "report_room_id", and the result callback does nothing.
                ActivityMessenger.startActivityForResult<ReportUserActivity>(
                    it,
                    "report_room_id" to roomBaseInfo.room_id
                ) {
                }
            }
        }
    }

    /**
     * All setup happens in `initView`.
     */
    override fun initData() {

    }


}
