// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): creating, sending, reading and deleting messages over IMServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    static final List<V2TIMAdvancedMsgListener> LISTENERS = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {}

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener l) { LISTENERS.add(l); }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener l) { LISTENERS.remove(l); }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) { return createCustomMessage(data, null, null); }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem(data, description, extension);
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        // Only the path is kept. No file is read here, and none is uploaded when the message is
        // sent.
        m.imageElem = new V2TIMImageElem(imagePath);
        return m;
    }

    /** Sends m as the logged-in user to receiver or, when groupID is given, to the group; returns the message id. */
    public String sendMessage(V2TIMMessage m, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> cb) {
        // priority and offlinePushInfo are ignored here, and onProgress is never called, not even
        // for image messages, whose upload progress the real SDK reports through it.
        String me = IMServer.user(cb);
        int code = me == null ? 6014 : IMServer.send(me, m, receiver, groupID, onlineUserOnly, false);
        if (code == 0) IMServer.ok(cb, m);
        else if (me != null) IMServer.fail(cb, code, "send failed");
        return m.msgID;
    }

    V2TIMSendCallback<V2TIMMessage> wrap(V2TIMValueCallback<V2TIMMessage> cb) {
        return cb == null ? null : new V2TIMSendCallback<V2TIMMessage>() {
            public void onProgress(int progress) {}

            public void onSuccess(V2TIMMessage m) { cb.onSuccess(m); }

            public void onError(int code, String desc) { cb.onError(code, desc); }
        };
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> cb) {
        history("c2c_" + userID, count, lastMsg, cb);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> cb) {
        history("group_" + groupID, count, lastMsg, cb);
    }

    /** Up to count messages older than lastMsg (all when null), newest first. */
    private void history(String id, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        V2TIMConversation c = IMServer.conv(me, id, false);
        List<V2TIMMessage> out = new ArrayList<>();
        if (c != null) for (int i = c.messages.size() - 1; i >= 0 && out.size() < count; i--) {
            V2TIMMessage m = c.messages.get(i);
            if (lastMsg == null || m.seq < lastMsg.seq) out.add(m);
        }
        IMServer.ok(cb, out);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback cb) { markRead("c2c_" + userID, cb); }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback cb) { markRead("group_" + groupID, cb); }

    private void markRead(String id, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        V2TIMConversation c = IMServer.conv(me, id, false);
        if (c != null && c.unreadCount > 0) {
            c.unreadCount = 0;
            IMServer.changed(me, c, false);
        }
        IMServer.ok(cb);
    }

    /** Deletes the messages from the logged-in user's histories only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        for (V2TIMConversation c : IMServer.convs(me)) {
            if (!c.messages.removeAll(messages)) continue;
            c.lastMessage = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
            IMServer.changed(me, c, false);
        }
        IMServer.ok(cb);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback cb) { clear("c2c_" + userID, cb); }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback cb) { clear("group_" + groupID, cb); }

    private void clear(String id, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        V2TIMConversation c = IMServer.conv(me, id, false);
        if (c != null) {
            c.messages.clear();
            c.lastMessage = null;
            c.unreadCount = 0;
            IMServer.changed(me, c, false);
        }
        IMServer.ok(cb);
    }

    /** opt 0: receive, 1: do not receive, 2: receive without notice (do not disturb; not counted in the total unread). */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        for (String u : userIDList == null ? Collections.<String>emptyList() : userIDList) {
            V2TIMConversation c = IMServer.conv(me, "c2c_" + u, true);
            c.recvOpt = opt;
            IMServer.changed(me, c, false);
        }
        IMServer.ok(cb);
    }
}
