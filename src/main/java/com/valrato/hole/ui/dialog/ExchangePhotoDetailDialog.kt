/*
 * A full-screen dialog that shows one exchange entry's photo, with report and exchange actions.
 * Each button builds a base post body and calls the view model, and initData observes the two
 * responses. A successful report marks info as reported, posts exchange_photo_state_changed and
 * dismisses. A successful exchange dismisses, shows the server message, clears
 * AppSDK.isShowingExchangePhoto and, when a partner id comes back, marks info as exchanged, posts
 * the same event and opens a chat. Because info is changed in place, holders of the same object
 * see the new flags.
 */
package com.valrato.hole.ui.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.ExchangePhotoData
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLTextView
import java.util.Timer
import java.util.TimerTask

class ExchangePhotoDetailDialog(
    val info: ExchangePhotoData,
    val topicTitle: String,
    val topicId: Int,
    val reportTitle: String,
    var imageUrl: String,
) : BaseDialogFragment() {

    /**
     * The view model is built directly with the dialog, so it lives and dies with this instance.
     */
    val vm: UserInfoViewModel = UserInfoViewModel()

    override fun layoutId(): Int {
        return R.layout.dialog_exchange_photo_detail
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_topic_title).text = topicTitle
        requireView().findViewById<BLTextView>(R.id.tv_report).text = reportTitle

        Glide.with(this).load(info.photo_url).into(requireView().findViewById<ImageView>(R.id.iv_photo))

        // Tapping the photo itself closes the dialog.
        requireView().findViewById<ImageView>(R.id.iv_photo).clickNoRepeat {
            dismiss()
        }

        requireView().findViewById<BLTextView>(R.id.tv_report).clickNoRepeat {
            val map = basePostBody()
            map["photo_id"] = info.photo_id
            vm.reportExchangePhoto(map)
        }

        requireView().findViewById<BLTextView>(R.id.tv_done).clickNoRepeat {
            val map = basePostBody()
            // The imageUrl passed in is sent under phone_url, together with the photo id, a fixed
            // "list" source and the topic id.
            map["phone_url"] = imageUrl
            map["photo_id"] = info.photo_id
            map["source"] = "list"
            map["topic_id"] = topicId
            vm.exchangePhoto(map)
        }
    }

    override fun initData() {
        // The observers are bound to this dialog's lifecycle, so responses that arrive after it is
        // destroyed are not handled here.
        vm.mReportExchangePhotoRsp.observe(this) {
            it.parseResult({
                toast("举报成功")
                // Setting the flag before posting means listeners reacting to the event already
                // see is_reported as true.
                info.is_reported = true
                // The payload is always 0; listeners only use the event name as a signal.
                LiveEventBus.get("exchange_photo_state_changed", Int::class.javaObjectType).post(0)
                dismiss()
            })
        }

        vm.mExchangePhoto.observe(this) {
            it.parseResult({ resData ->
                resData?.let {
                    dismiss()
                    AppSDK.mainActivity?.toast(resData.msg)
                    AppSDK.isShowingExchangePhoto = false
                    // 互换成功了，进入聊天页面
                    if (resData.exchange_user_id > 0) {
                        info.is_did_exchange = true
                        LiveEventBus.get("exchange_photo_state_changed", Int::class.javaObjectType).post(0)
                        // Timer runs its task on its own background thread; cancelling inside run
                        // makes it a single 100 ms one-shot and ends that thread, and startChat is
                        // called from that thread.
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                timer.cancel()
                                PonyIMManger.instance.startChat(
                                    UserInfoManger.instance
                                        .imUserIDFromUserID(resData.exchange_user_id.toString()),
                                    false,
                                    false,
                                    null,
                                    0
                                )
                            }
                        }, 100)
                    }
                }
            }, { msg, code ->
                toast(msg)
            })
        }
    }

    override fun isCancelable(): Boolean {
        return false
    }
}
