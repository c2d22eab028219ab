/*
 * Runs the voice room screen: it loads room state from the server, draws seats and chat, and keeps
 * the RTC room and local microphone in step with the seat list. Seat replies, mic replies and
 * custom group messages all end in reloadRoom, whose result reaches the observers set up in
 * registerVMObserve. refreshRoomUI redraws from roomInfo, joins RTC once and then calls
 * syncMySeat. Group text messages come in through msgListener and are appended with addMsg, using
 * names from userCacheMap, which GroupUsersHandler fills. Leaving first asks the server to exit.
 * onDestroy unregisters the listener, quits the IM group, and leaves or destroys the RTC room.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.download.library.DownloadImpl
import com.draggable.library.extension.glide.MD5Utils
import com.noober.background.view.BLEditText
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatBaseEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatSeatItemEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.BarGiftShopDialog
import com.valrato.hole.ui.dialog.VoiceRoomListDialog
import com.valrato.hole.ui.dialog.VoiceRoomMoreDialog
import com.valrato.hole.ui.dialog.VoiceRoomNoticeDialog
import com.valrato.hole.ui.dialog.VoiceRoomOnlineUserTypeRequestMic
import com.valrato.hole.viewmodel.BarChatViewModel
import com.valrato.hole.viewmodel.VoiceRoomChatViewModel
import org.libpag.PAGView
import java.io.File

/**
 * Seat layout with five columns per row.
 */
const val RoomSeat10Mic = "10_mic"

/**
 * Seat layout whose first seat fills a whole row by itself.
 */
const val RoomSeat9Mic = "9_mic"

const val RoomSeat8Mic = "8_mic"

/**
 * Voice room screen, opened once the IM group and the RTC room are joined. The room state (seats,
 * managers, seat requests, fast gift) comes from the server and is reloaded after each seat/mic action and on
 * every custom message of the room's group; group text messages make the chat list.
 */
class VoiceRoomChatActivity : BaseVMActivity<VoiceRoomChatViewModel>() {

    companion object {
        fun openRoom(roomID: Int, groupID: String) {
            // The intent is started from the application context, not from an activity, so Android
            // requires FLAG_ACTIVITY_NEW_TASK.
            MyApplication.app.startActivity(Intent(MyApplication.app, VoiceRoomChatActivity::class.java).apply {
                putExtra("room_id", roomID)
                putExtra("group_id", groupID)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    /**
     * Falls back to 0 when the extra is absent.
     */
    val roomID: Int by lazy { intent.getIntExtra("room_id", 0) }
    private val groupID: String by lazy { intent.getStringExtra("group_id") ?: "" }
    /**
     * Stays null until a room load is stored here; the click handlers and refresh methods that use
     * it do nothing while it is null.
     */
    var roomInfo: VoiceRoomChatEntity? = null
    /**
     * Decides whether the RTC room is created and destroyed, or only entered and exited.
     */
    var isOwner = false
    var isManager = false
    /**
     * Keyed by the user id as a decimal string, for example "123".
     */
    val userCacheMap = mutableMapOf<String, VoiceRoomUserEntity>()
    val msgAdapter: VoiceRoomMsgAdapter by lazy { VoiceRoomMsgAdapter(MsgAdapterAvatarClickListener(this)) }
    private val seatAdapter by lazy { SeatAdapter() }
    /**
     * A view model separate from mViewModel, used only to send the fast gift and to observe its
     * result.
     */
    private val giftViewModel = BarChatViewModel()
    /**
     * 0 when no user info is loaded.
     */
    private val myUserId: Int get() = UserInfoManger.instance.userInfo?.id?.toInt() ?: 0
    /**
     * Set before the RTC join starts, so later refreshes never join a second time.
     */
    private var rtcJoined = false
    /**
     * -1 means we hold no seat; any other value is our index in the last seat list.
     */
    private var mySeatIndex = -1
    /**
     * The mic state last applied to the RTC service, so the service is only told about changes.
     */
    private var micOn = false

    private val msgListener = object : V2TIMSimpleMsgListener() {
        override fun onRecvGroupTextMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
            if (groupID != this@VoiceRoomChatActivity.groupID || text == null) return
            // IM ids carry a "hole_" prefix: "hole_123" gives 123. A missing sender or a
            // non-numeric id gives 0.
            val uid = sender?.userID?.removePrefix("hole_")?.toIntOrNull() ?: 0
            // Until the reply fills the cache, each message from an unknown user sends another
            // lookup.
            if (!userCacheMap.containsKey(uid.toString())) {
                mViewModel.voiceRoomGroupUserInfo(basePostBody().apply {
                    put("room_id", roomID)
                    put("user_ids", listOf(uid))
                })
            }
            // The message is added at once, before any lookup returns. Its label is the cached
            // nick name plus ":", for example "Ann:", or empty for an unknown user.
            addMsg(VoiceRoomMsgEntity(text, "#FFFFFF", getUserEntity(uid, userCacheMap[uid.toString()]?.nick_name?.plus(":") ?: "")))
        }

        override fun onRecvGroupCustomMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {
            // The custom payload is not read; any custom message in this group triggers a full
            // room reload.
            if (groupID == this@VoiceRoomChatActivity.groupID) reloadRoom()
        }
    }

    override fun layoutId(): Int = R.layout.activity_voice_room_chat

    override fun showTitle(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.msg_rv).apply {
            layoutManager = LinearLayoutManager(this@VoiceRoomChatActivity)
            adapter = msgAdapter
        }
        // The seat grid's layout manager is set in refreshRoomUI, once the seat layout is known.
        findViewById<RecyclerView>(R.id.seat_rv).adapter = seatAdapter
        // Balanced by removeSimpleMsgListener in onDestroy.
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener)
    }

    override fun initData() {
        reloadRoom()
    }

    private fun reloadRoom() {
        // The result comes back through mVoiceRoomChatInfo and is handled by RoomInfoObserver.
        mViewModel.enterRoom(basePostBody().apply { put("room_id", roomID) })
    }

    override fun onViewClick() {
        // Goes through onBackPressed, so Back also first asks the server to exit.
        findViewById<ImageView>(R.id.back_btn).clickNoRepeat { onBackPressed() }
        findViewById<ImageView>(R.id.more_btn).clickNoRepeat {
            roomInfo?.let { VoiceRoomMoreDialog(it.basic_info).show(supportFragmentManager, "") }
        }
        findViewById<TextView>(R.id.tv_room_notice).clickNoRepeat {
            roomInfo?.let { VoiceRoomNoticeDialog(isOwner, it.basic_info.room_notice).show(supportFragmentManager, "") }
        }
        findViewById<TextView>(R.id.request_mic_btn).clickNoRepeat {
            VoiceRoomListDialog(roomID, VoiceRoomOnlineUserTypeRequestMic, isManager).show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.attach_btn).clickNoRepeat {
            roomInfo?.let {
                mViewModel.followVoiceRoom(basePostBody().apply {
                    put("room_id", roomID)
                    // Toggles the follow: 1 (following) sends -1, and anything else sends 1.
                    put("is_attach", if (it.is_attach_room == 1) -1 else 1)
                })
            }
        }
        findViewById<TextView>(R.id.send_btn).clickNoRepeat {
            val text = findViewById<BLEditText>(R.id.et_input).text.toString()
            // Blank input sends nothing. The text field is not cleared here.
            if (text.isNotBlank()) {
                V2TIMManager.getInstance().sendGroupTextMessage(text, groupID, 0, VoiceRoomSendMsgCallback(this))
            }
        }
        findViewById<TextView>(R.id.mic_btn).clickNoRepeat {
            // A user id of 0 would match an empty seat's id of 0, if empty seats use 0.
            val seat = roomInfo?.seat_info?.seats?.firstOrNull { it.user_id == myUserId }
            if (seat == null) {
                toast("请先上麦")
            } else {
                mViewModel.openVoiceRoomMic(basePostBody().apply {
                    put("room_id", roomID)
                    // Only asks the server for the opposite of the seat's current mic state. The
                    // RTC microphone changes only in syncMySeat, once refreshed seat data shows
                    // it.
                    put("is_open_mic", if (seat.is_self_mic_on == 1) -1 else 1)
                })
            }
        }
        findViewById<TextView>(R.id.gift_btn).clickNoRepeat {
            roomInfo?.let {
                // Only occupied seats (user_id > 0) that belong to other users can receive the
                // gift.
                BarGiftShopDialog(seatList = it.seat_info.seats.filter { seat -> seat.user_id > 0 && seat.user_id != myUserId }, roomID = roomID, source = "voice_room")
                    .show(supportFragmentManager, "")
            }
        }
        findViewById<ImageView>(R.id.fast_gift_iv).clickNoRepeat {
            roomInfo?.let {
                giftViewModel.sendBarGift(basePostBody().apply {
                    // The fast gift always goes to the room owner.
                    put("get_user_id", it.basic_info.owner_user_id)
                    put("gift_id", it.fast_gift_id)
                    // Uses the packaged gift while any remain (fast_gift_num > 0); otherwise sends
                    // 0.
                    put("is_package", if (it.fast_gift_num > 0) 1 else 0)
                    put("room_id", roomID)
                    // sign() runs after all the other fields are added.
                    sign()
                })
            }
        }
        findViewById<ImageView>(R.id.first_recharge_entry).clickNoRepeat {
            mViewModel.getFirstRechargeInfo(basePostBody().apply { put("source", "voice_room") })
        }
        seatAdapter.setOnItemClickListener { _, view, position ->
            SeatItemClickListener(seatAdapter.data[position], this)(view)
        }
    }

    override fun registerVMObserve() {
        mViewModel.mVoiceRoomChatInfo.observe(this) { it.parseResult(RoomInfoObserver(this), RoomEnterErrorExit(this)) }
        // The screen closes only when the server confirms the exit.
        mViewModel.mExitRoomResponse.observe(this) { it.parseResult({ finish() }, ExitRoomCloseAndToastHandler(this)) }
        mViewModel.mRoomFollow.observe(this) { it.parseResult(AttachRoomToggle(this), AttachRoomErrorToast(this)) }
        mViewModel.mFirstRechargeInfo.observe(this) { it.parseResult(FirstRechargeInfoObserver(this), FirstRechargeToastHandler(this)) }
        mViewModel.mRoomSeatResponse.observe(this) { result ->
            result.parseResult({
                JoinSeatHandler(this)(it)
                // Reloads even after a pending request or a refusal, so the seats and request
                // count stay current.
                reloadRoom()
            }, JoinSeatToastHandler(this))
        }
        mViewModel.mUserOpenMicResponse.observe(this) { result ->
            result.parseResult({
                // Copies the reply into a HashMap because OpenMicHandler only accepts that type; a
                // null reply stays null.
                OpenMicHandler()(it?.let { map -> HashMap<String, Any?>(map) })
                reloadRoom()
            }, OpenMicToastHandler(this))
        }
        mViewModel.mVoiceRoomGroupUserInfos.observe(this) {
            it.parseResult(GroupUsersHandler(this), GroupUsersToastHandler(this))
        }
        giftViewModel.mSendBarGiftResult.observe(this) { it.parseResult(FastGiftConfigObserver(this), FastGiftErrorToast(this)) }
    }

    override fun onBackPressed() {
        // super is not called, so the screen stays open until mExitRoomResponse succeeds.
        mViewModel.exitRoom(basePostBody().apply { put("room_id", roomID) })
    }

    fun addMsg(msg: VoiceRoomMsgEntity) {
        msgAdapter.addData(msg)
        // Scrolls to the newest item, which is at index itemCount - 1.
        findViewById<RecyclerView>(R.id.msg_rv).scrollToPosition(msgAdapter.itemCount - 1)
    }

    /**
     * Clears the field only when clear is true, then drops focus and hides the keyboard.
     */
    fun endEditInputMsg(clear: Boolean) {
        val input = findViewById<BLEditText>(R.id.et_input)
        if (clear) input.setText("")
        input.clearFocus()
        SoftKeyBoardUtil.hideKeyBoard(input.windowToken)
    }

    /**
     * Returns the cached user with its name replaced by the given one. An unknown id gets a new
     * entity that holds only the id and name.
     */
    fun getUserEntity(id: Int, name: String): VoiceRoomUserEntity =
        userCacheMap[id.toString()]?.copy(nick_name = name) ?: VoiceRoomUserEntity(id, name)

    fun refreshRoomBaseUI(info: VoiceRoomChatBaseEntity) {
        Glide.with(this).load(info.room_bg_cover).into(findViewById<ImageView>(R.id.iv_room_bg))
        Glide.with(this).load(info.room_cover).into(findViewById<ImageView>(R.id.iv_room_cover))
        findViewById<TextView>(R.id.tv_room_name).text = info.room_name
        findViewById<TextView>(R.id.tv_room_no).text = "ID:${info.room_no}"
        findViewById<TextView>(R.id.tv_room_notice).text = info.room_notice
        // The follow label comes from roomInfo, not from the info argument.
        findViewById<TextView>(R.id.attach_btn).text = if (roomInfo?.is_attach_room == 1) "已关注" else "关注"
    }

    fun refreshRoomGiftUI() {
        val info = roomInfo ?: return
        Glide.with(this).load(info.fast_gift_icon).into(findViewById<ImageView>(R.id.fast_gift_iv))
        findViewById<TextView>(R.id.fast_gift_num_tv).apply {
            text = "x${info.fast_gift_num}"
            // The count is hidden when it is 0.
            if (info.fast_gift_num > 0) visible() else gone()
        }
    }

    fun refreshRoomUI() {
        val info = roomInfo ?: return
        refreshRoomBaseUI(info.basic_info)
        refreshRoomGiftUI()
        findViewById<TextView>(R.id.tv_online_count).text = "在线 ${info.rank_users_info.online_user_count}"
        // A null request list counts as 0.
        findViewById<TextView>(R.id.request_mic_btn).text = "申请上麦 ${info.request_mic_info.request_mic_uids?.size ?: 0}"
        val user = UserInfoManger.instance.userInfo
        // The first-recharge entry shows until the user has charged coins at least once.
        findViewById<ImageView>(R.id.first_recharge_entry).apply { if (user?.is_charged_coin == 1) gone() else visible() }
        val seats = info.seat_info.seats
        // For example, 10_mic gives 5 columns, while 9_mic and 8_mic give 4.
        val span = if (info.seat_info.seat_layout == RoomSeat10Mic) 5 else 4
        // A new layout manager is installed on every refresh, so a changed seat layout takes
        // effect.
        findViewById<RecyclerView>(R.id.seat_rv).layoutManager = GridLayoutManager(this, span).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                    if (position == 0 && info.seat_info.seat_layout == RoomSeat9Mic) span else 1
            }
        }
        seatAdapter.setList(seats)
        // The seat list is drawn first; the RTC join happens on the first refresh only, and the
        // seat sync happens on every refresh.
        if (!rtcJoined) joinRtcRoom(info)
        syncMySeat(seats)
    }

    /**
     * The owner opens the RTC room with one place per seat, the others enter it.
     */
    private fun joinRtcRoom(info: VoiceRoomChatEntity) {
        rtcJoined = true
        val service = TRTCVoiceRoom.sharedInstance(this)
        if (isOwner) {
            service.createRoom(info.basic_info.rtc_room_id, TRTCVoiceRoomDef.RoomParam().apply {
                roomName = info.basic_info.room_name
                coverUrl = info.basic_info.room_cover
                needRequest = info.basic_info.mic_need_request == 1
                // The RTC room gets as many seats as the server's seat list holds at that moment.
                seatCount = info.seat_info.seats.size
            }, null)
        } else {
            service.enterRoom(info.basic_info.rtc_room_id, null)
        }
    }

    /**
     * Takes the RTC seat the server gave us, and opens the microphone only while our seat's mic
     * is on and not forbidden.
     */
    private fun syncMySeat(seats: List<VoiceRoomChatSeatItemEntity>) {
        val service = TRTCVoiceRoom.sharedInstance(this)
        // myUserId > 0 stops a missing user (id 0) from matching a seat whose user_id is 0.
        val index = seats.indexOfFirst { it.user_id == myUserId && myUserId > 0 }
        // Picks the RTC seat only when our index changes, for example moving from seat 2 to seat
        // 5. Reloads with the same seat do nothing here.
        if (index >= 0 && index != mySeatIndex) {
            service.pickSeat(index, UserInfoManger.instance.imUserId, null)
        }
        mySeatIndex = index
        // The mic is on only if we are seated, our own mic is on and the seat is not forbidden.
        val mic = index >= 0 && seats[index].is_self_mic_on == 1 && seats[index].is_seat_mic_forbidden != 1
        // Starts or stops the microphone only on a change, so repeated reloads don't restart it.
        if (mic != micOn) {
            micOn = mic
            if (mic) service.startMicrophone() else service.stopMicrophone()
        }
        // The button state is updated on every sync, even when the mic did not change.
        findViewById<TextView>(R.id.mic_btn).isSelected = mic
    }

    override fun onDestroy() {
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener)
        V2TIMManager.getInstance().quitGroup(groupID, null)
        // The owner tears down the RTC room; everyone else just leaves it.
        TRTCVoiceRoom.sharedInstance(this).apply { if (isOwner) destroyRoom(null) else exitRoom(null) }
        super.onDestroy()
    }

    /**
     * An inner class, so it can reach the activity's externalCacheDir.
     */
    private inner class SeatAdapter :
        BaseQuickAdapter<VoiceRoomChatSeatItemEntity, BaseViewHolder>(R.layout.item_voice_room_seat) {
        override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
            val pagView = viewHolder.getView<PAGView>(R.id.seat_pag_view)
            // The clear listener is attached once per view holder and lives as long as that
            // holder.
            pagView.addListener(PagViewClearListener(ClearPagViewAction(pagView)))
        }

        override fun convert(holder: BaseViewHolder, item: VoiceRoomChatSeatItemEntity) {
            Glide.with(context).load(item.seat_icon).into(holder.getView<ImageView>(R.id.seat_avatar_iv))
            holder.setText(R.id.seat_name_tv, item.seat_name)
                .setText(R.id.seat_coin_tv, item.get_gift_coin_num_str)
                .setGone(R.id.seat_mic_off_iv, item.user_id <= 0 || (item.is_self_mic_on == 1 && item.is_seat_mic_forbidden != 1))
            // A blank color leaves whatever text color the recycled view already had.
            if (item.seat_name_color.isNotBlank()) {
                holder.setTextColor(R.id.seat_name_tv, Color.parseColor(item.seat_name_color))
            }
            val pagView = holder.getView<PAGView>(R.id.seat_pag_view)
            val pag = item.seat_pag
            if (pag.isNullOrBlank()) {
                ClearPagViewAction(pagView)()
            } else {
                pagView.visible()
                // The file is named by the MD5 of the URL, so the same animation URL reuses one
                // cached file.
                val target = File(externalCacheDir, MD5Utils.md5Encode(pag))
                val listener = PagViewDownloadListener(false, target, pagView, 1)
                if (target.exists()) {
                    // A cached file goes straight to the download listener, as if a download had
                    // just finished.
                    listener.onResult(null, Uri.fromFile(target), pag, null)
                } else {
                    DownloadImpl.getInstance(context).url(pag).target(target).setUniquePath(false).enqueue(listener)
                }
                // Clearing the field means a later rebind of the same item clears the view instead
                // of playing the animation again.
                item.seat_pag = null
            }
        }
    }
}
