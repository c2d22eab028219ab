// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): login, listeners, groups and group messages over IMServer.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1, V2TIM_STATUS_LOGOUT = 3;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    static final List<V2TIMSDKListener> SDK = new CopyOnWriteArrayList<>();
    static final List<V2TIMSimpleMsgListener> SIMPLE = new CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() { return INSTANCE; }

    public static V2TIMMessageManager getMessageManager() { return MESSAGES; }

    public static V2TIMConversationManager getConversationManager() { return CONVERSATIONS; }

    public void addIMSDKListener(V2TIMSDKListener l) { SDK.add(l); }

    public void removeIMSDKListener(V2TIMSDKListener l) { SDK.remove(l); }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener l) { SIMPLE.add(l); }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener l) { SIMPLE.remove(l); }

    /** Logs userID in (any other user is logged out); the sig is taken as issued by the backend. */
    public void login(String userID, String userSig, V2TIMCallback cb) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            IMServer.fail(cb, 6017, "invalid userID or userSig");
            return;
        }
        IMServer.loginUser = userID;
        IMServer.ok(cb);
    }

    public void logout(V2TIMCallback cb) {
        IMServer.loginUser = null;
        IMServer.ok(cb);
    }

    public String getLoginUser() { return IMServer.loginUser; }

    public int getLoginStatus() { return IMServer.loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED; }

    /**
     * priority is ignored in this stub. The real SDK uses it to rank group messages when the
     * group's message rate is limited.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> cb) {
        return MESSAGES.sendMessage(MESSAGES.createTextMessage(text), null, groupID, priority, false, null, MESSAGES.wrap(cb));
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> cb) {
        return MESSAGES.sendMessage(MESSAGES.createCustomMessage(customData), null, groupID, priority, false, null, MESSAGES.wrap(cb));
    }

    /** Creates a group owned by the logged-in user; 10025 when it exists and is theirs, 10021 when it is another's. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        IMServer.Group g = IMServer.GROUPS.get(groupID);
        if (g != null) {
            IMServer.fail(cb, me.equals(g.owner) ? 10025 : 10021, "group id is used");
            return;
        }
        IMServer.GROUPS.put(groupID, new IMServer.Group(groupType, groupName, me));
        IMServer.ok(cb, groupID);
    }

    /**
     * message is ignored, and the user joins at once. The real SDK sends it as the request text to
     * groups that need approval to join.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        IMServer.Group g = IMServer.GROUPS.get(groupID);
        if (g == null) IMServer.fail(cb, 10010, "group does not exist");
        else {
            g.members.add(me);
            IMServer.ok(cb);
        }
    }

    public void quitGroup(String groupID, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        IMServer.Group g = IMServer.GROUPS.get(groupID);
        if (g == null || !g.members.remove(me)) IMServer.fail(cb, 10007, "not a member of the group");
        else IMServer.ok(cb);
    }
}
