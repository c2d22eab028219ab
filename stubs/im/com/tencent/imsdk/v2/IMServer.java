// Stand-in for the Tencent IM cloud behind com.tencent.imsdk.v2: the process-wide in-memory server that keeps every
// user's conversations and messages, the groups, and the nicknames, face URLs and black lists the backend sets, and
// delivers to the listeners of the one logged-in user.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMServer {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final Map<String, Map<String, V2TIMConversation>> CONVS = new HashMap<>();
    static final Map<String, Group> GROUPS = new HashMap<>();
    /** Each user's nickname and face URL, as the backend set them. */
    static final Map<String, String[]> PROFILES = new HashMap<>();
    /** Each user's black list, as the backend told it. */
    static final Map<String, Set<String>> BLOCKS = new HashMap<>();
    static volatile String loginUser;
    private static long seq;

    static final class Group {
        final String type, name, owner;
        final Set<String> members = new LinkedHashSet<>();

        Group(String type, String name, String owner) {
            this.type = type;
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }
    }

    private IMServer() {}

    /** Forgets every user, message and group. */
    public static synchronized void reset() {
        CONVS.clear();
        GROUPS.clear();
        PROFILES.clear();
        BLOCKS.clear();
        loginUser = null;
    }

    /** Sets a user's nickname and face URL, as a backend imports its accounts through the cloud's REST API. */
    public static synchronized void setProfile(String userID, String nickname, String faceUrl) {
        PROFILES.put(userID, new String[]{nickname, faceUrl});
    }

    /** Adds blocked to (or, when not on, removes it from) user's black list, as a backend does through the REST API. */
    public static synchronized void setBlocked(String user, String blocked, boolean on) {
        Set<String> list = BLOCKS.get(user);
        if (list == null) BLOCKS.put(user, list = new LinkedHashSet<>());
        if (on) list.add(blocked);
        else list.remove(blocked);
    }

    static synchronized String profile(String userID, int field) {
        String[] p = userID == null ? null : PROFILES.get(userID);
        return p == null || p[field] == null || p[field].isEmpty() ? null : p[field];
    }

    /**
     * Sends m from any user (as the cloud's REST API lets a backend do) to a user or a group, whose members and the
     * administrator may send to it. It is stored in the
     * histories unless onlineUserOnly, and reaches the listeners when the receiver is the logged-in user, or the sender
     * (the cloud syncs a sender's devices with what the backend sends in its name).
     * Returns 0 or an IM error code (20007: the receiver has blocked the sender).
     */
    public static synchronized int send(String from, V2TIMMessage m, String receiver, String groupID, boolean onlineUserOnly) {
        return send(from, m, receiver, groupID, onlineUserOnly, true);
    }

    /** As above; the SDK's own sends (syncSender false) are not handed back to the app that sent them. */
    static synchronized int send(String from, V2TIMMessage m, String receiver, String groupID, boolean onlineUserOnly, boolean syncSender) {
        boolean isGroup = groupID != null && !groupID.isEmpty();
        Group g = isGroup ? GROUPS.get(groupID) : null;
        if (isGroup && g == null) return 10010;
        if (g != null && !g.members.contains(from) && !"administrator".equals(from)) return 10007;
        if (!isGroup && (receiver == null || receiver.isEmpty())) return 6017;
        if (!isGroup && BLOCKS.containsKey(receiver) && BLOCKS.get(receiver).contains(from)) return 20007;
        m.msgID = String.valueOf(++seq);
        m.seq = seq;
        m.sender = from;
        m.timestamp = System.currentTimeMillis() / 1000;
        m.receiver = isGroup ? null : receiver;
        m.groupID = isGroup ? groupID : null;
        boolean store = !onlineUserOnly && (g == null || !"AVChatRoom".equals(g.type));
        if (store) record(from, isGroup ? "group_" + groupID : "c2c_" + receiver, m, false);
        for (String to : isGroup ? new ArrayList<>(g.members) : Collections.singletonList(receiver)) {
            if (to.equals(from)) continue;
            String id = isGroup ? "group_" + groupID : "c2c_" + from;
            V2TIMConversation c = store ? record(to, id, m, true) : conv(to, id, false);
            if (to.equals(loginUser) && (c == null || c.recvOpt != 1)) deliver(m);
        }
        if (syncSender && from.equals(loginUser)) deliver(m);
        return 0;
    }

    private static V2TIMConversation record(String user, String id, V2TIMMessage m, boolean incoming) {
        V2TIMConversation c = conv(user, id, true);
        boolean isNew = !c.listed;
        c.listed = true;
        c.messages.add(m);
        c.lastMessage = m;
        c.orderKey = m.seq;
        if (incoming) c.unreadCount++;
        changed(user, c, isNew);
        return c;
    }

    static V2TIMConversation conv(String user, String id, boolean create) {
        Map<String, V2TIMConversation> all = CONVS.get(user);
        if (all == null && create) CONVS.put(user, all = new HashMap<>());
        V2TIMConversation c = all == null ? null : all.get(id);
        if (c == null && create) all.put(id, c = new V2TIMConversation(id));
        return c;
    }

    static List<V2TIMConversation> convs(String user) {
        Map<String, V2TIMConversation> all = CONVS.get(user);
        return all == null ? new ArrayList<>() : new ArrayList<>(all.values());
    }

    static long totalUnread(String user) {
        long n = 0;
        for (V2TIMConversation c : convs(user)) if (c.recvOpt == 0) n += c.unreadCount;
        return n;
    }

    /** Tells the conversation listeners about c (when not null) and the total unread count, if user is logged in. */
    static void changed(String user, V2TIMConversation c, boolean isNew) {
        if (!user.equals(loginUser)) return;
        List<V2TIMConversation> l = c == null ? null : Collections.singletonList(c);
        long total = totalUnread(user);
        for (V2TIMConversationListener x : V2TIMConversationManager.LISTENERS) post(() -> {
            if (l != null && isNew) x.onNewConversation(l);
            else if (l != null) x.onConversationChanged(l);
            x.onTotalUnreadMessageCountChanged(total);
        });
    }

    private static void deliver(V2TIMMessage m) {
        for (V2TIMAdvancedMsgListener l : V2TIMMessageManager.LISTENERS) post(() -> l.onRecvNewMessage(m));
        boolean text = m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        if (!text && m.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) return;
        V2TIMGroupMemberInfo u = new V2TIMGroupMemberInfo();
        u.userID = m.sender;
        for (V2TIMSimpleMsgListener l : V2TIMManager.SIMPLE) post(() -> {
            if (m.groupID == null && text) l.onRecvC2CTextMessage(m.msgID, u, m.textElem.text);
            else if (m.groupID == null) l.onRecvC2CCustomMessage(m.msgID, u, m.customElem.data);
            else if (text) l.onRecvGroupTextMessage(m.msgID, m.groupID, u, m.textElem.text);
            else l.onRecvGroupCustomMessage(m.msgID, m.groupID, u, m.customElem.data);
        });
    }

    static void post(Runnable r) { MAIN.post(r); }

    static void ok(V2TIMCallback cb) { if (cb != null) post(cb::onSuccess); }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) { if (cb != null) post(() -> cb.onSuccess(value)); }

    static void fail(Object cb, int code, String desc) {
        if (cb instanceof V2TIMCallback) post(() -> ((V2TIMCallback) cb).onError(code, desc));
        else if (cb instanceof V2TIMValueCallback) post(() -> ((V2TIMValueCallback<?>) cb).onError(code, desc));
    }

    /** The logged-in user, or null after reporting error 6014 to cb. */
    static String user(Object cb) {
        String u = loginUser;
        if (u == null) fail(cb, 6014, "sdk not logged in");
        return u;
    }
}
