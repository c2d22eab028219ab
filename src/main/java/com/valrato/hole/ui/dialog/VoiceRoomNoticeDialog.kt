/*
 * Shows a room notice in a centred dialog. For the owner, the field is editable and the button
 * sends the new text to the view model. For anyone else, the field is read-only and the button
 * only closes the dialog. The save result arrives through an observed LiveData, so the observer is
 * registered before any click can send a request.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.widget.EditText
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.VoiceRoomChatViewModel
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil

class VoiceRoomNoticeDialog(private val isOnwer: Boolean, private val roomNotice: String) : BaseDialogFragment() {

    val mViewModel = VoiceRoomChatViewModel()

    override fun getWidth(): Int {
        // Dialog width is 80% of the screen width, truncated to an int, so a 1080-pixel-wide
        // screen gives 864.
        return (ScreenUtil.getScreenWidth(mContext) * 0.8).toInt()
    }

    override fun initView() {
        mViewModel.mSaveRoomBaseInfo.observe(
            this
        ) {
            // On success the dialog closes; on failure it stays open and shows the returned
            // message as a toast.
            it.parseResult({
                close()
            }, { msg, _ ->
                toast(msg)
            })
        }
        requireView().findViewById<EditText>(R.id.edit_content_et).setText(roomNotice)
        // isOnwer decides both whether the field can be edited and which label the positive button
        // shows.
        if (isOnwer) {
            requireView().findViewById<EditText>(R.id.edit_content_et).isEnabled = true
            requireView().findViewById<BLTextView>(R.id.tv_positive).text = "更新"
        } else {
            requireView().findViewById<EditText>(R.id.edit_content_et).isEnabled = false
            requireView().findViewById<BLTextView>(R.id.tv_positive).text = "确定"
        }
        requireView().findViewById<BLTextView>(R.id.tv_positive).clickNoRepeat {
            requireView().findViewById<EditText>(R.id.edit_content_et).isEnabled = true
            if (isOnwer) {
                requireView().findViewById<EditText>(R.id.edit_content_et).isEnabled = true
                // The request body is the base body with only room_notice added, taken from the
                // field's current text.
                mViewModel.saveRoomBaseInfo(basePostBody().apply {
                    this["room_notice"] = requireView().findViewById<EditText>(R.id.edit_content_et).text.toString()
                })
            } else {
                close()
            }
        }
    }

    override fun initData() {
    }

    private fun close() {
        // Focus is cleared and the keyboard hidden while the field still has a window token,
        // before dismiss removes the view.
        requireView().findViewById<EditText>(R.id.edit_content_et).clearFocus()
        SoftKeyBoardUtil.hideKeyBoard(requireView().findViewById<EditText>(R.id.edit_content_et).windowToken)
        dismiss()
    }


    /**
     * The dialog cannot be cancelled, so the positive button is the only way to close it.
     */
    override fun isCancelable(): Boolean = false
    override fun getGravity(): Int = Gravity.CENTER
    override fun layoutId(): Int = R.layout.dialog_voice_room_notice_edit
}
