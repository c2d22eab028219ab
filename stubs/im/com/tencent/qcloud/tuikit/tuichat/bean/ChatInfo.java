// Stand-in for TUIKit's TUIChat module: what a chat screen is about (peer or group id, name, draft...).
package com.tencent.qcloud.tuikit.tuichat.bean;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.util.List;

public class ChatInfo implements java.io.Serializable {
    public static final int TYPE_C2C = 1, TYPE_GROUP = 2;
    private int type = TYPE_C2C;
    private String id, chatName, faceUrl;
    private DraftInfo draft;
    private boolean topChat;
    private TUIMessageBean locateMessage;
    private List<Object> atInfoList;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getChatName() { return chatName; }

    public void setChatName(String chatName) { this.chatName = chatName; }

    public String getFaceUrl() { return faceUrl; }

    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }

    public DraftInfo getDraft() { return draft; }

    public void setDraft(DraftInfo draft) { this.draft = draft; }

    public boolean isTopChat() { return topChat; }

    public void setTopChat(boolean topChat) { this.topChat = topChat; }

    public TUIMessageBean getLocateMessage() { return locateMessage; }

    public void setLocateMessage(TUIMessageBean locateMessage) { this.locateMessage = locateMessage; }

    public List<Object> getAtInfoList() { return atInfoList; }

    public void setAtInfoList(List<Object> atInfoList) { this.atInfoList = atInfoList; }
}
