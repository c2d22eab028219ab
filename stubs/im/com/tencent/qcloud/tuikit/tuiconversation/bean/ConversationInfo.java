// Stand-in for TUIKit's TUIConversation module: a row of the conversation list, made from an IM conversation.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo;

public class ConversationInfo implements java.io.Serializable {
    public static final int TYPE_COMMON = 1;
    private final String id, conversationId, title, iconPath, groupType;
    private final boolean group, top;
    private final int unRead;
    private final long orderKey;
    private final V2TIMMessage lastMessage;
    private final DraftInfo draft;

    public ConversationInfo(V2TIMConversation c) {
        group = c.getType() == V2TIMConversation.V2TIM_GROUP;
        id = group ? c.getGroupID() : c.getUserID();
        conversationId = c.getConversationID();
        title = c.getShowName();
        iconPath = c.getFaceUrl();
        groupType = c.getGroupType();
        top = c.isPinned();
        unRead = c.getUnreadCount();
        lastMessage = c.getLastMessage();
        orderKey = c.getOrderKey();
        if (c.getDraftText() == null) draft = null;
        else {
            draft = new DraftInfo();
            draft.setDraftText(c.getDraftText());
            draft.setDraftTime(c.getDraftTimestamp());
        }
    }

    /**
     * Every row reports TYPE_COMMON in this stub, whereas TUIKit's bean holds a type that can be
     * set, so a list built from this stub shows only the common row kind.
     */
    public int getType() { return TYPE_COMMON; }

    public String getId() { return id; }

    public String getConversationId() { return conversationId; }

    public String getTitle() { return title; }

    public String getIconPath() { return iconPath; }

    public String getGroupType() { return groupType; }

    public boolean isGroup() { return group; }

    public boolean isTop() { return top; }

    public int getUnRead() { return unRead; }

    public V2TIMMessage getLastMessage() { return lastMessage; }

    public DraftInfo getDraft() { return draft; }

    /** Grows with each new message of the conversation. */
    public long getOrderKey() { return orderKey; }
}
