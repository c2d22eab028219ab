/*
 * Shows the signed-in user's chat conversations and a separate page of new replies, switching
 * between them as two tabs in one fragment, with a row of top users and a VIP offer banner on the
 * chat page. A presenter feeds the conversation adapter and reports loaded and newly arrived
 * conversations; their single-chat ids are gathered and sent to the view model, whose VIP details
 * are merged back into that adapter. View-model observers fill the reply list, the top-user row
 * and the banner, and they finish pending actions such as opening a reply chat or a batch delete.
 * Both adapters share one editing bar, so entering and leaving editing must go through
 * oMultiCheckBoxClick and endEditing.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.IMNewReplyInfo
import com.valrato.hole.entity.IMVipAdFirstRsp
import com.valrato.hole.entity.UploadUserActionRspEntity.HiUser
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.invisible
import com.valrato.hole.extend.isNumber
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.presenter.ChatListPresenter
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.isUsersSayHiChatDialogShowing
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.ChatViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLLinearLayout
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.action.PopDialogAdapter
import com.tencent.qcloud.tuicore.component.action.PopMenuAction
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.tencent.qcloud.tuikit.tuigroup.TUIGroupService
import com.wuyr.activitymessenger.startActivity
import com.wuyr.activitymessenger.startActivityForResult
import java.util.ArrayList
import java.util.HashSet
import kotlin.concurrent.thread
import kotlin.collections.joinToString
import kotlin.ranges.coerceAtLeast

class MyChatListFragment : BaseVMFragment<ChatViewModel>() {

    /**
     * Created in initView and handed to both the conversation layout and the adapter, so initView
     * must run before any listener that reaches the adapter's data.
     */
    private lateinit var presenter: ChatListPresenter

    var rvRecycle: RecyclerView? = null
    var tvUnreadMsg: TextView? = null
    var lyWaitingChat: LinearLayout? = null
    var tvWaitingChatTitle: TextView? = null
    var tvWaitingChatDes: TextView? = null
    var ivWaitingChatAvatar1: ImageView? = null
    var ivWaitingChatAvatar2: ImageView? = null
    var ivWaitingChatAvatar3: ImageView? = null


    /**
     * Bare ids already requested through the new-conversation path, kept so the same id is never
     * sent twice from there.
     */
    private val isLoadUserIds = HashSet<String>()
    /**
     * Ids from the first load, each stored with a trailing comma so that joining them with no
     * separator yields a comma list, e.g. {"a,", "b,"} gives "a,b,".
     */
    private val conversationUserIds = HashSet<String>()
    private var rvNewReply: RecyclerView? = null
    private var lyEditing: LinearLayout? = null

    var replyId = 0
    private var tvEditingCancel: TextView? = null
    private var tvEditingPickAll: TextView? = null
    private var tvEditingDelete: TextView? = null
    private var isLoad = false
    private var isCreate = false

    var lyNewChat: BLLinearLayout? = null
    private var lyEmpty: LinearLayout? = null
    private var tvEmpty: TextView? = null
    /**
     * Remembers whether the waiting-chat banner was showing when the reply tab took over, so
     * onChatTabClick can restore it.
     */
    private var lyWaitingChatVisiable = false
    private val adapter: ChatListAdapter by lazy {
        ChatListAdapter()
    }

    /**
     * The chat to open, and its reply id, held by the reply-row click until the pre-enter reply
     * request succeeds and its observer opens it.
     */
    var chatId: String? = null
    /**
     * Set only by a successful VIP ad response; while null, a banner click does nothing.
     */
    var vipAdFirstRsp: IMVipAdFirstRsp? = null

    private var mConversationLayout: ConversationLayout? = null
    private val mConversationPopActions = ArrayList<PopMenuAction>()
    private var mConversationPopWindow: PopupWindow? = null
    private var mConversationPopList: ListView? = null
    private var mConversationPopAdapter: PopDialogAdapter? = null

    private val userCollectAdapter by lazy {
        InnerAdapter()
    }

    private val newMsgAdapter by lazy {
        NewMsgAdapter()
    }

    /**
     * Host callbacks; the presenter's unread count is forwarded to onMsgUnreadCountChanged.
     */
    var onReplyUnreadCountChanged: ((Int) -> Unit)? = null
    var onMsgUnreadCountChanged: ((Int) -> Unit)? = null


    override fun layoutId(): Int {
        return R.layout.conversation_fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.setBackgroundColor(Color.parseColor("#15112D"))
        presenter = ChatListPresenter().apply {
            setConversationListener()
            setLoadConversationCompletedListener {
                // the chats page, when shown, drops or shows its empty state by what loaded
                if (mConversationLayout?.isVisible == true) lyEmpty?.visibility = if (adapter.dataCount <= 0) View.VISIBLE else View.GONE
                // An empty or null load still updates the empty state above but adds no ids.
                if (it.isNullOrEmpty()) return@setLoadConversationCompletedListener
                // Once isLoad is set, the first-load id list is frozen. Later ids come
                // only through the new-conversation listener.
                if (isLoad) return@setLoadConversationCompletedListener
                for (item in it) {
                    if (!item.isGroup) {
                        conversationUserIds.add(item.id + ",")
                    }
                }
                // If the page is hidden when the load completes, the request waits until onVisible
                // calls the same method.
                if (isVisible) requestFirstLoadVipDetails()
            }
            setNewConversationCompletedListener {
                if (mConversationLayout?.isVisible == true) lyEmpty?.visibility = if (adapter.dataCount <= 0) View.VISIBLE else View.GONE
                if (it.isNullOrEmpty()) return@setNewConversationCompletedListener
                // New conversations that arrive while the fragment is hidden are ignored. Before
                // any first-load id was requested, a new conversation's id is requested at once.
                if (!isVisible) return@setNewConversationCompletedListener
                // While first-load ids wait unrequested, new ids join that pending set so they go
                // in the same batch; otherwise they are requested here at once, skipping group
                // chats and any id already known to either set.
                if (isLoad || conversationUserIds.isEmpty()) {
                    val builder = StringBuilder()
                    for (item in it) {
                        if (!item.isGroup &&
                            !conversationUserIds.contains(item.id + ",") &&
                            !isLoadUserIds.contains(item.id)
                        ) {
                            isLoadUserIds.add(item.id)
                            builder.append("${item.id},")
                        }
                    }
                    if (builder.isNotBlank()) {
                        mViewModel.getUserVipDetailsByImUid(
                            basePostBody().apply {
                                // Drops the trailing comma, e.g. "12,34," becomes "12,34".
                                put("im_user_ids", builder.substring(0, builder.length - 1))
                                sign()
                            }
                        )
                    }
                } else {
                    for (item in it) {
                        if (!item.isGroup) {
                            conversationUserIds.add(item.id + ",")
                        }
                    }
                }
            }
            setOnUnreadCountChanged {
                onMsgUnreadCountChanged?.invoke(it)
            }
        }
        // The second value is the conversation's IM id; its first five characters are a fixed
        // prefix, so "hole_123" yields user id "123" and ids of five or fewer characters are
        // ignored.
        adapter.setAvatarClickCallback { id, type ->
            // ids look like "hole_<userId>"
            if (type == null || type.length <= 5) return@setAvatarClickCallback
            val userId = type.substring(5, type.length)
            // Numeric ids of zero or below are skipped; non-numeric ids pass, but toLongOrNull
            // then returns null and the bottle branch stops, while the profile branch receives the
            // text as is.
            if (!userId.isNumber() || userId.toLong() > 0) {
                if (id == R.id.tv_bottle_num) {
                    val bottleUserId = userId.toLongOrNull() ?: return@setAvatarClickCallback
                    mViewModel.getChattingUserBottles(
                        basePostBody().apply {
                            put("user_id", bottleUserId)
                            sign()
                        }
                    )
                } else {
                    startActivityForResult<PersonalInfoActivity>(
                        "userId" to userId,
                        "source" to "conversion_avatar"
                    ) {}
                }
            }
        }
        mConversationLayout = view?.findViewById(R.id.conversation_layout)
        mConversationLayout?.setPresenter(presenter)
        mConversationLayout?.conversationList?.setAdapter(adapter)
        presenter.setAdapter(adapter)
        // Starts the first conversation load, which later reaches the load-completed listener set
        // above.
        mConversationLayout?.conversationList?.loadConversation(0)

        initPopMenuAction()
        rvRecycle = view?.findViewById(R.id.rvRecycle)
        rvRecycle?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvRecycle?.adapter = userCollectAdapter
        lyWaitingChat = view?.findViewById(R.id.ly_waiting_chat)
        tvWaitingChatTitle = view?.findViewById(R.id.ly_waiting_chat_title)
        tvWaitingChatDes = view?.findViewById(R.id.ly_waiting_chat_des)
        ivWaitingChatAvatar1 = view?.findViewById(R.id.chat_avatar_iv_1)
        ivWaitingChatAvatar2 = view?.findViewById(R.id.chat_avatar_iv_2)
        ivWaitingChatAvatar3 = view?.findViewById(R.id.chat_avatar_iv_3)
        rvNewReply = view?.findViewById(R.id.rv_new_reply)
        lyEditing = view?.findViewById(R.id.ly_editing)
        tvEditingCancel = view?.findViewById(R.id.tv_editing_cancel)
        tvEditingPickAll = view?.findViewById(R.id.tv_editing_pick_all)
        tvEditingDelete = view?.findViewById(R.id.tv_editing_delete)

        // The layout must contain rv_new_reply, since this line throws if the view is missing.
        rvNewReply!!.layoutManager = LinearLayoutManager(requireContext())
        rvNewReply!!.adapter = newMsgAdapter
        lyEmpty = view?.findViewById(R.id.ly_empty)
        tvEmpty = view?.findViewById(R.id.tv_empty)
    }

    fun isCreate(): Boolean {
        return isCreate
    }

    fun setCreate(create: Boolean) {
        isCreate = create
    }

    override fun initData() {
        // Marks the first resume after creation, which onResume consumes.
        isCreate = true
    }

    override fun onResume() {
        super.onResume()
        // The first resume only arms AppSDK.isSwitchChatTab; a later resume with the flag set
        // jumps to the reply tab through lyNewChat when there are new replies and no unread
        // messages, then clears the flag so it happens once.
        if (isCreate) {
            isCreate = false
            AppSDK.isSwitchChatTab = true
        } else if (AppSDK.isSwitchChatTab) {
            if (AppSDK.newReplyNum > 0 && AppSDK.unreadMsgCnt == 0) {
                lyNewChat?.performClick()
                AppSDK.isSwitchChatTab = false
            }
        }
        // VIP users never see the waiting-chat banner, even if an ad response had shown it.
        if (UserInfoManger.instance.isVip) {
            lyWaitingChat?.gone()
        }
        // The empty text follows whichever page is showing; the two checks read different
        // adapters.
        if (mConversationLayout?.isVisible == true) {
            lyEmpty?.visibility = if (adapter.dataCount <= 0) View.VISIBLE else View.GONE
            tvEmpty?.text = "你还没有收到消息"
        }
        if (rvNewReply?.isVisible == true) {
            lyEmpty?.visibility = if (newMsgAdapter.data.isEmpty()) View.VISIBLE else View.GONE
            tvEmpty?.text = "你还没有收到新回应"
        }
    }

    override fun onVisible() {
        // The close-friends request is skipped while the say-hi dialog is open.
        if (!isUsersSayHiChatDialogShowing) {
            mViewModel.userCloseFriends(
                basePostBody().apply {
                    put("source", "chat_tab_page")
                }
            )
        }
        mViewModel.getNewReplyItems()
        mViewModel.getUserCollectChatTopInfo(basePostBody())
        if (!UserInfoManger.instance.isVip) {
            mViewModel.getVipAdFirst()
        }
        // Covers conversations that finished loading while the fragment was hidden.
        requestFirstLoadVipDetails()
    }

    /**
     * Asks once for the VIP details of the first load's conversations, when the page is shown
     * with them or they load while it is shown.
     */
    private fun requestFirstLoadVipDetails() {
        // isLoad is set before the request is built, so a second call while the thread runs cannot
        // send the batch again.
        if (!isLoad && conversationUserIds.isNotEmpty()) {
            isLoad = true
            thread {
                // The set is joined in hash order, so the ids are not in list order; with ids "a,"
                // and "b," the body gets "a,b" after the trailing comma is cut.
                val sdkAddress = conversationUserIds.joinToString("")
                if (sdkAddress.isNotBlank()) {
                    mViewModel.getUserVipDetailsByImUid(
                        basePostBody().apply {
                            put("im_user_ids", sdkAddress.substring(0, sdkAddress.length - 1))
                            sign()
                        }
                    )
                }
            }
        }
    }

    override fun onViewClick() {
        // Taps are ignored while the conversation list is in editing mode, so a tap there only
        // serves selection.
        mConversationLayout?.conversationList?.setOnItemClickListener { _, _, conversationInfo ->
            if (adapter.isEditing) return@setOnItemClickListener
            PonyIMManger.instance.startChat(conversationInfo.id, false)
        }
        mConversationLayout?.conversationList?.setOnItemLongClickListener { view, conversationInfo ->
            showItemPopMenu(view, conversationInfo)
        }

        userCollectAdapter.setOnItemClickListener { adapter, view, position ->
            val hiUser = adapter.data[position] as HiUser
            PonyIMManger.instance.startChat(hiUser.im_user_id, false)
        }
        newMsgAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_root -> {
                    // In editing mode a tap flips the row's pick and redraws only that row.
                    if (newMsgAdapter.isEditing) {
                        val data = newMsgAdapter.data[position]
                        data.isPicked = !data.isPicked
                        newMsgAdapter.notifyItemChanged(position)
                        return@setOnItemChildClickListener
                    }
                    val item = newMsgAdapter.getItem(position)
                    // The reply's user id gets the same five-character prefix that the avatar
                    // callback strips.
                    val imId = "hole_" + item.uid
                    val itemReplyId = item.reply_id
                    val unreadCount = item.unread_count
                    // An empty uid leaves exactly five characters, which skips the non-VIP gate
                    // and opens the chat directly.
                    if (imId.length > 5) {
                        val vipKind = UserInfoManger.instance.userInfo?.vip_kind ?: 0
                        // Non-VIP users with unread replies must pass the pre-enter request first;
                        // its observer opens the chat with chatId and replyId saved below.
                        if (vipKind <= 0 && unreadCount > 0) {
                            val userId = imId.substring(5, imId.length)
                            // Numeric ids of zero or below stop here with no request and no chat.
                            if (userId.isNumber() && userId.toLong() <= 0) {
                                return@setOnItemChildClickListener
                            }
                            mViewModel.getPreEnterReplyInfo(
                                basePostBody().apply {
                                    put("reply_id", itemReplyId)
                                }
                            )
                            chatId = imId
                            replyId = itemReplyId
                            return@setOnItemChildClickListener
                        }
                    }
                    PonyIMManger.instance.startChat(imId, false, replyId = itemReplyId)
                }
                R.id.iv_avatar -> {
                    startActivity<PersonalInfoActivity>(
                        "userId" to newMsgAdapter.getItem(position).uid
                    )
                }
            }
        }

        tvEditingCancel?.clickNoRepeat {
            endEditing()
        }

        tvEditingPickAll?.clickNoRepeat {
            pickAll()
        }

        tvEditingDelete?.clickNoRepeat {
            // Conversations are deleted locally one by one and editing ends at once; picked
            // replies instead go to the server, and editing ends only when the batch delete
            // observer sees success.
            if (adapter.isEditing) {
                adapter.selectedItem?.forEach {
                    mConversationLayout!!.deleteConversation(it)
                }
                endEditing()
            }
            if (newMsgAdapter.isEditing) {
                val chatIds = newMsgAdapter.data.filter {
                    it.isPicked
                }.map {
                    it.reply_id
                }
                if (chatIds.isNotEmpty()) {
                    mViewModel.batchDeleteReply(
                        basePostBody().apply {
                            put("reply_id", chatIds)
                        }
                    )
                } else {
                    // With nothing picked there is no request, so editing is closed here.
                    endEditing()
                }
            }
        }

        lyWaitingChat?.clickNoRepeat {
            vipAdFirstRsp?.let { ad ->
                startActivity<VipPurchaseActivity>(
                    "vip_source" to ad.vip_source,
                    "vip_item_name" to ad.vip_item_name
                )
            }
        }

    }

    /**
     * Builds a fresh popup for each long press over the shared action list, renaming the pin
     * action to match the conversation's pinned state.
     */
    private fun showItemPopMenu(view: View, conversationInfo: ConversationInfo) {
        // With no actions there is nothing to show.
        if (mConversationPopActions.isEmpty()) {
            return
        }
        val popView = LayoutInflater.from(activity)
            .inflate(R.layout.conversation_pop_menu_layout, null)
        mConversationPopList = popView.findViewById(R.id.pop_menu_list)
        // List positions match the order of mConversationPopActions, so the row index picks the
        // action.
        mConversationPopList?.setOnItemClickListener { _, _, position, _ ->
            val menu = mConversationPopActions[position]
            menu.actionClickListener?.onActionClick(position, conversationInfo)
            mConversationPopWindow?.dismiss()
        }
        for (index in mConversationPopActions.indices) {
            val action = mConversationPopActions[index]
            // Names are changed in place on the shared actions, so each call must set them again
            // for the current item.
            if (conversationInfo.isTop) {
                if (action.actionName == resources.getString(R.string.chat_top)) {
                    action.actionName = resources.getString(R.string.quit_chat_top)
                }
            } else {
                if (action.actionName == resources.getString(R.string.quit_chat_top)) {
                    action.actionName = resources.getString(R.string.chat_top)
                }
            }
        }
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList?.adapter = mConversationPopAdapter
        mConversationPopAdapter?.setDataSource(mConversationPopActions)
        mConversationPopWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A background drawable lets outside touches dismiss the window.
        mConversationPopWindow!!.setBackgroundDrawable(ColorDrawable())
        mConversationPopWindow!!.isOutsideTouchable = true
        mConversationPopWindow!!.setOnDismissListener(null)
        val xOff = view.width / 2
        var yOff = -view.height / 3
        // Room for three 45dp rows, matching the three actions built in initPopMenuAction.
        val popHeight = ScreenUtil.dip2px(45f) * 3
        // show the menu above the item when it would run past the list bottom
        if ((view.y + yOff + popHeight + view.height) > mConversationLayout!!.bottom) {
            yOff -= popHeight
        }
        mConversationPopWindow!!.showAsDropDown(view, xOff, yOff, Gravity.TOP or Gravity.START)
    }

    /**
     * Turns on editing for whichever page is visible and shows the shared editing bar.
     */
    fun oMultiCheckBoxClick() {
        if (rvNewReply?.isVisible == true) {
            newMsgAdapter.isEditing = true
        }
        if (mConversationLayout?.isVisible == true) {
            adapter.isEditing = true
        }
        lyEditing?.visible()
    }

    fun onChatTabClick() {
        mConversationLayout?.visibility = View.VISIBLE
        // Restores the banner state saved when the reply tab was opened; before any reply-tab
        // visit the flag is false and the banner stays hidden.
        val waitingChatVisibility = if (lyWaitingChatVisiable) View.VISIBLE else View.GONE
        lyWaitingChat?.visibility = waitingChatVisibility
        rvNewReply?.visibility = View.GONE

        // Editing never carries across a tab switch.
        endEditing()
        lyEmpty?.visibility = if (adapter.dataCount <= 0) View.VISIBLE else View.GONE
        tvEmpty?.text = "你还没有收到消息"
    }

    fun onReplyTabClick() {
        rvNewReply?.visibility = View.VISIBLE
        mConversationLayout?.visibility = View.GONE
        // Must be read before the banner is hidden on the next line, or the saved state would
        // always be hidden.
        lyWaitingChatVisiable = lyWaitingChat?.visibility == View.VISIBLE
        lyWaitingChat?.visibility = View.GONE

        endEditing()
        lyEmpty?.visibility = if (newMsgAdapter.data.isEmpty()) View.VISIBLE else View.GONE
        tvEmpty?.text = "你还没有收到新回应"
    }

    fun endEditing() {
        // Picks are cleared before isEditing is turned off, so the redraw from its setter shows no
        // checks.
        if (newMsgAdapter.isEditing) {
            newMsgAdapter.data.forEach {
                it.isPicked = false
            }
            newMsgAdapter.isEditing = false
        }
        if (adapter.isEditing) {
            adapter.isEditing = false
        }
        lyEditing?.gone()
    }

    private fun pickAll() {
        if (newMsgAdapter.isEditing) {
            newMsgAdapter.data.forEach {
                it.isPicked = true
            }
            newMsgAdapter.notifyDataSetChanged()
        }
        if (adapter.isEditing) {
            // The conversation adapter handles its own selection.
            adapter.pickAll()
        }
    }

    override fun registerVMObserve() {
        // gifUrl and queueType are set before setList so the rows bound by it use the new values
        // in their invite action.
        mViewModel.mUploadUserActionRspEntity.observe(this) {
            it.parseResult({ rsp ->
                userCollectAdapter.gifUrl = rsp?.seed_heart_gif ?: ""
                userCollectAdapter.queueType = rsp?.say_hi_queue_type ?: ""
                userCollectAdapter.setList(rsp?.hi_users)
            })
        }
        // On success, opens the chat saved by the reply-row click with its reply id; on failure
        // only a toast is shown and nothing is opened.
        mViewModel.mPreEnterReplyInfo.observe(this, Observer {
            it.parseResult(
                {
                    chatId?.let { id ->
                        PonyIMManger.instance.startChat(id, false, replyId = replyId)
                    }
                }, { msg, code ->
                    toast(msg)
                }
            )

        })
        mViewModel.mBatchDeleteReply.observe(this) {
            it.parseResult({
                // After a successful delete, editing ends and the reply list is fetched again
                // rather than trimmed locally.
                endEditing()
                mViewModel.getNewReplyItems()
            }, { msg, code ->
                toast(msg)
            })
        }
        // Merges each user's VIP info into the adapter's map, replacing old entries with the same
        // key; rows are redrawn only while the fragment is visible.
        mViewModel.mUserChatListDetails.observe(this) {
            if (it.isSuccess() && it.data != null) {
                if (it.data!!.user_vip_infos != null) {
                    for (key in it.data!!.user_vip_infos!!.keys) {
                        adapter.userVipInfos[key] = it.data!!.user_vip_infos!![key]!!
                    }
                    if (this.isVisible) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        mViewModel.mNewReplyRsp.observe(this) {
            it.parseResult({ rsp ->
                newMsgAdapter.setList(rsp?.reply_items)
                // the replies page, when shown, drops or shows its empty state by what arrived
                if (rvNewReply?.isVisible == true) lyEmpty?.visibility = if (newMsgAdapter.data.isEmpty()) View.VISIBLE else View.GONE
            }, { msg, _ ->
                toast(msg)
            })
        }
        mViewModel.mChatUserBottles.observe(this) {
            it.parseResult({
            }, { msg, _ ->
                toast(msg)
            })
        }
        mViewModel.mVipAdFirst.observe(this) {
            it.parseResult({ rsp ->
                vipAdFirstRsp = rsp
                // The banner shows only on a successful ad response; onResume hides it again for
                // VIP users.
                lyWaitingChat?.visible()
            }, { msg, _ ->
                toast(msg)
            })
        }
        LiveEventBus.get("chat_scroll_to_unread_msg", Int::class.javaObjectType).observe(this) {
            // The scan runs on the main thread. onScrollToUnreadMsg posts the actual scroll to
            // the view.
            onScrollToUnreadMsg()
        }
    }

    /**
     * Builds the long-press actions in a fixed order of pin, delete and clear messages;
     * showItemPopMenu relies on that order and count.
     */
    private fun initPopMenuAction() {
        val menus = ArrayList<PopMenuAction>()
        var action = PopMenuAction()
        action.actionName = resources.getString(R.string.chat_top)
        action.setActionClickListener { position, data ->
            mConversationLayout?.setConversationTop(data as ConversationInfo, object : IUIKitCallback<Any>() {
                override fun onError(module: String, errCode: Int, errMsg: String) {
                    ToastUtil.toastLongMessage("$module, Error code = $errCode, desc = $errMsg")
                }
            })
        }
        menus.add(action)

        action = PopMenuAction()
        action.setActionClickListener { position, data ->
            mConversationLayout!!.deleteConversation(data as ConversationInfo)
        }
        action.actionName = resources.getString(R.string.chat_delete)
        menus.add(action)

        action = PopMenuAction()
        action.actionName = getString(R.string.im_chat_clear_message)
        action.setActionClickListener { position, data ->
            mConversationLayout!!.clearConversationMessage(data as ConversationInfo)
        }
        menus.add(action)

        // Replaces rather than appends, so calling this again does not duplicate the actions.
        mConversationPopActions.clear()
        mConversationPopActions.addAll(menus)
    }

    /**
     * Packs the conversation into a bundle and opens the group or single chat screen by name, with
     * chatType 2 for groups and 1 otherwise; the draft is included only when present.
     */
    private fun startChatActivity(conversationInfo: ConversationInfo) {
        val bundle = Bundle()
        bundle.putInt("chatType", if (conversationInfo.isGroup) 2 else 1)
        bundle.putString("chatId", conversationInfo.id)
        bundle.putString("chatName", conversationInfo.title)
        if (conversationInfo.draft != null) {
            bundle.putString("draftText", conversationInfo.draft.draftText)
            bundle.putLong("draftTime", conversationInfo.draft.draftTime)
        }
        bundle.putBoolean("isTopChat", conversationInfo.isTop)
        if (conversationInfo.isGroup) {
            bundle.putString("faceUrl", conversationInfo.iconPath)
            bundle.putString("groupType", conversationInfo.groupType)
        }
        if (conversationInfo.isGroup) {
            TUICore.startActivity("MyGroupChatActivity", bundle)
        } else {
            TUICore.startActivity("MyC2CChatActivity", bundle)
        }
    }

    fun onScrollToUnreadMsg() {
        // Finds the first conversation with unread messages; with none, -1 is raised to 0 and the
        // list scrolls to the top.
        var position = -1
        for (i in 0 until adapter.itemCount) {
            val item = adapter.getItem(i)
            if (item != null && item.unRead > 0) {
                position = i
                break
            }
        }
        // Posting lets the scroll run after any pending layout of the list.
        mConversationLayout?.post {
            mConversationLayout?.conversationList?.customLinearLayoutManager
                ?.scrollToPositionWithOffset(position.coerceAtLeast(0), 0)
        }
    }

    /**
     * Fills the top-user row; each item's invite button sends a say-hi with the gifUrl and
     * queueType set by the latest response.
     */
    internal class InnerAdapter(
        var gifUrl: String = "", var queueType: String = ""
    ) : BaseQuickAdapter<HiUser, BaseViewHolder>(R.layout.item_chat_tab_top_user) {
        override fun convert(holder: BaseViewHolder, item: HiUser) {
            holder.getView<View>(R.id.root_layout).apply {
                // Even and odd positions alternate between the two backgrounds.
                background = if (holder.position % 2 == 0) {
                    TUIGroupService.getAppContext().resources.getDrawable(R.drawable.chat_tab_bar_top_bg1)
                } else {
                    TUIGroupService.getAppContext().resources.getDrawable(R.drawable.chat_tab_bar_top_bg2)
                }
            }
            holder.setText(R.id.tv_title, item.nickname)
            holder.setText(R.id.tv_desc, item.intimacy_des)
            holder.getView<ImageView>(R.id.avatar_iv).apply {
                Glide.with(this).load(item.avatar).into(this)
            }
            holder.getView<TextView>(R.id.tv_msg_unread).apply {
                // A count of zero or less hides the badge but keeps its space.
                if (item.unreadCount > 0) {
                    visible()
                    text = item.unreadCount.toString()
                } else {
                    invisible()
                }
            }
            holder.getView<LinearLayout>(R.id.invite_ly).clickNoRepeat {
                MyApplication.app.sayHi(gifUrl, listOf(item.im_user_id), queueType)
                MyApplication.app.curAct?.toast("已发送")
            }
        }
    }

    /**
     * Binds the reply rows; its isEditing setter redraws every row so the checkboxes show or hide
     * together.
     */
    private class NewMsgAdapter : BaseQuickAdapter<IMNewReplyInfo, BaseViewHolder>(R.layout.rv_iv_new_reply) {
        /**
         * Every change, even to the same value, calls notifyDataSetChanged.
         */
        var isEditing = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        init {
            // Routes taps on the row root and the avatar to the fragment's child-click listener.
            addChildClickViewIds(R.id.item_root, R.id.iv_avatar)
        }

        override fun convert(holder: BaseViewHolder, item: IMNewReplyInfo) {
            holder.getView<CheckBox>(R.id.select_checkbox).apply {
                if (isEditing) {
                    visible()
                    isChecked = item.isPicked
                    // Toggling here changes the model and the box directly without a rebind, so
                    // pickAll and delete see the new pick.
                    clickNoRepeat {
                        item.isPicked = !item.isPicked
                        isChecked = item.isPicked
                    }
                } else {
                    gone()
                }
            }
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            holder.setText(R.id.conversation_title, item.nick_name)
            holder.setText(R.id.conversation_time, item.time_des)
            holder.setText(R.id.conversation_last_msg, item.reply_content)
            holder.getViewOrNull<ImageView>(R.id.iv_avatar)?.apply {
                Glide.with(this@NewMsgAdapter.context).load(item.avatar).into(this)
            }
            holder.setText(R.id.conversation_unread, item.unread_count.toString())
            // The badge hides when the count is zero or below.
            holder.setVisible(R.id.conversation_unread, item.unread_count > 0)
            val vipTag = holder.getViewOrNull<ImageView>(R.id.iv_vip_tag)
            // VIP users get a gold title and the tag image; others get a white title and no tag.
            if (item.vip_kind > 0) {
                holder.setTextColor(R.id.conversation_title, Color.parseColor("#FDCF7F"))
                vipTag?.apply {
                    visible()
                    Glide.with(this@NewMsgAdapter.context).load("https://cdn.example/img/vip_tag%402x.png").into(this)
                }
            } else {
                holder.setTextColor(R.id.conversation_title, Color.parseColor("#FFFFFF"))
                vipTag?.gone()
            }
        }

    }
}
