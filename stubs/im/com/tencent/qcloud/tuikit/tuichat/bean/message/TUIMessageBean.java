// Stand-in for TUIKit's TUIChat module: a message as the chat UI shows it.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

public abstract class TUIMessageBean implements java.io.Serializable {
    private V2TIMMessage v2TIMMessage;

    /** Keeps m and lets the subclass read it. */
    public void setV2TIMMessage(V2TIMMessage m) {
        v2TIMMessage = m;
        onProcessMessage(m);
    }

    public V2TIMMessage getV2TIMMessage() { return v2TIMMessage; }

    /** The element type of the message (V2TIMMessage.V2TIM_ELEM_TYPE_*). */
    public int getMsgType() { return v2TIMMessage.getElemType(); }

    public boolean isSelf() { return v2TIMMessage.isSelf(); }

    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() { return null; }

    public abstract String onGetDisplayString();

    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);
}
