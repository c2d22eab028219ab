package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.ChatTabViewModel

/**
 * The chat tab: hosts the chat list (MyChatListFragment) and switches it between its two pages,
 * 消息 (the IM conversations) and 新回应 (replies to the user's bottles); 编辑 starts its edit mode.
 */
class ChatTabFragment : BaseVMFragment<ChatTabViewModel>() {

    private val chatList = MyChatListFragment()

    override fun layoutId(): Int = R.layout.fragment_chat_tab

    override fun initView(savedInstanceState: Bundle?) {
        childFragmentManager.beginTransaction().replace(R.id.chat_list_container, chatList).commitNow()
        // the list taps this to open the replies page on its own (see MyChatListFragment.onResume)
        chatList.lyNewChat = requireView().findViewById(R.id.ly_new_chat)
        chatList.onMsgUnreadCountChanged = { AppSDK.unreadMsgCnt = it }
        selectTab(R.id.tv_chat)
    }

    override fun onViewClick() {
        requireView().findViewById<View>(R.id.ly_chat).clickNoRepeat {
            selectTab(R.id.tv_chat)
            chatList.onChatTabClick()
        }
        chatList.lyNewChat?.clickNoRepeat {
            selectTab(R.id.tv_new_chat)
            chatList.onReplyTabClick()
        }
        requireView().findViewById<TextView>(R.id.tv_multi_check).clickNoRepeat {
            chatList.oMultiCheckBoxClick()
        }
    }

    override fun initData() {
        mViewModel.getChatNextMessageConfig()
    }

    override fun registerVMObserve() {
        mViewModel.mChatNextMessageConfig.observe(this) {
            it.parseResult({}, ChatTabErrorHandler(this))
        }
    }

    /** The list follows its parent being shown or hidden among the home tabs. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        childFragmentManager.beginTransaction().apply { if (hidden) hide(chatList) else show(chatList) }.commitAllowingStateLoss()
    }

    private fun selectTab(id: Int) {
        for (tab in listOf(R.id.tv_chat, R.id.tv_new_chat)) {
            requireView().findViewById<TextView>(tab).setTextColor(if (tab == id) Color.WHITE else Color.parseColor("#999999"))
        }
    }
}
