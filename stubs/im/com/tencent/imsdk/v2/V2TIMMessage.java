// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a message; one object is shared by the sender's and the receivers' histories.
package com.tencent.imsdk.v2;

public class V2TIMMessage implements java.io.Serializable {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_CUSTOM = 2, V2TIM_ELEM_TYPE_IMAGE = 3;
    String msgID, sender, receiver, groupID;
    long timestamp, seq;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;

    public String getSender() { return sender; }

    /** The other party of a one-to-one message, as seen by the logged-in user; null for group messages. */
    public String getUserID() {
        if (groupID != null) return null;
        return sender != null && !sender.equals(IMServer.loginUser) ? sender : receiver;
    }

    public String getGroupID() { return groupID; }

    public long getTimestamp() { return timestamp; }

    public int getElemType() { return elemType; }

    public boolean isSelf() { return sender == null || sender.equals(IMServer.loginUser); }

    public V2TIMTextElem getTextElem() { return textElem; }

    public V2TIMCustomElem getCustomElem() { return customElem; }

    public V2TIMImageElem getImageElem() { return imageElem; }
}
