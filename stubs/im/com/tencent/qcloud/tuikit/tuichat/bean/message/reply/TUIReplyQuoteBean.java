// Stand-in for TUIKit's TUIChat module: how a message is quoted in a reply.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

public class TUIReplyQuoteBean implements java.io.Serializable {
}
