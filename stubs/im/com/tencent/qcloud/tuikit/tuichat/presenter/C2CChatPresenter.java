// Stand-in for TUIKit's TUIChat module: loads, receives, sends and reads the messages of one chat (a user or a group).
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class C2CChatPresenter {
    private static final String MODULE = "TUIChat";
    private ChatInfo chatInfo;
    private MessageRecyclerView.MessageAdapter adapter;
    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatInfo == null || !(isGroup() ? chatInfo.getId().equals(msg.getGroupID()) : chatInfo.getId().equals(msg.getUserID())))
                return;
            if (adapter != null) adapter.add(ChatMessageBuilder.buildMessage(msg));
            markRead();
        }
    };

    public ChatInfo getChatInfo() { return chatInfo; }

    public void setChatInfo(ChatInfo chatInfo) { this.chatInfo = chatInfo; }

    public void setAdapter(MessageRecyclerView.MessageAdapter adapter) { this.adapter = adapter; }

    /** Listens for the chat's new messages. */
    public void initListener() { V2TIMManager.getMessageManager().addAdvancedMsgListener(listener); }

    public void destroy() { V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener); }

    private boolean isGroup() { return chatInfo.getType() == ChatInfo.TYPE_GROUP; }

    /** Shows the chat's history (oldest first) and marks it read. */
    public void loadMessage() {
        if (chatInfo == null) return;
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> messages) {
                List<TUIMessageBean> beans = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) beans.add(ChatMessageBuilder.buildMessage(messages.get(i)));
                if (adapter != null) adapter.setDataSource(beans);
                markRead();
            }

            public void onError(int code, String desc) {}
        };
        // Asks for the whole history at once (count Integer.MAX_VALUE) and shows all of it,
        // whereas TUIKit's presenter loads the history in pages as the list is scrolled.
        if (isGroup()) V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), Integer.MAX_VALUE, null, cb);
        else V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), Integer.MAX_VALUE, null, cb);
    }

    private void markRead() {
        if (isGroup()) V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), null);
        else V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
    }

    /** Sends to the chat's user or group; on success the message joins the shown list. */
    public void sendMessage(TUIMessageBean message, boolean retry, IUIKitCallback<TUIMessageBean> callBack) {
        if (chatInfo == null || chatInfo.getId() == null) {
            if (callBack != null) callBack.onError(MODULE, -1, "no chat to send to");
            return;
        }
        boolean group = isGroup();
        // The retry flag is ignored, and the message is listed only after the send succeeds.
        // TUIKit lists it at once with a sending state and marks it failed on error, and on retry
        // it resends the listed message rather than adding another.
        V2TIMManager.getMessageManager().sendMessage(message.getV2TIMMessage(), group ? null : chatInfo.getId(), group ? chatInfo.getId() : null,
                0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    public void onProgress(int progress) {}

                    public void onSuccess(V2TIMMessage m) {
                        if (adapter != null) adapter.add(message);
                        if (callBack != null) callBack.onSuccess(message);
                    }

                    public void onError(int code, String desc) {
                        if (callBack == null) return;
                        callBack.onError(MODULE, code, desc);
                        callBack.onError(code, desc, message);
                    }
                });
    }
}
