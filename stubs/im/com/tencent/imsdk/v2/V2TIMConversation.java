// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one user's conversation with a peer or a group, kept by IMServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1, V2TIM_GROUP = 2;
    final String conversationID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    String userID, groupID, groupType, showName, faceUrl, draftText;
    int type, unreadCount, recvOpt;
    boolean pinned, listed;
    long draftTimestamp, orderKey;
    V2TIMMessage lastMessage;

    V2TIMConversation(String conversationID) {
        this.conversationID = conversationID;
        boolean group = conversationID.startsWith("group_");
        type = group ? V2TIM_GROUP : V2TIM_C2C;
        String id = conversationID.substring(group ? 6 : 4);
        if (group) {
            groupID = id;
            IMServer.Group g = IMServer.GROUPS.get(id);
            groupType = g == null ? null : g.type;
            showName = g == null ? id : g.name;
        } else {
            userID = id;
            showName = id;
        }
    }

    public String getConversationID() { return conversationID; }

    public int getType() { return type; }

    public String getUserID() { return userID; }

    public String getGroupID() { return groupID; }

    public String getGroupType() { return groupType; }

    /** A user's nickname (and face URL, below) as the backend set them; the user's id when none is set. */
    public String getShowName() {
        String nick = IMServer.profile(userID, 0);
        return nick == null ? showName : nick;
    }

    /**
     * For a group conversation nothing in this stub sets faceUrl, so this returns null, whereas
     * the SDK returns the group's face URL.
     */
    public String getFaceUrl() {
        String face = IMServer.profile(userID, 1);
        return face == null ? faceUrl : face;
    }

    public int getUnreadCount() { return unreadCount; }

    public boolean isPinned() { return pinned; }

    public int getRecvOpt() { return recvOpt; }

    public V2TIMMessage getLastMessage() { return lastMessage; }

    public String getDraftText() { return draftText; }

    public long getDraftTimestamp() { return draftTimestamp; }

    public long getOrderKey() { return orderKey; }
}
