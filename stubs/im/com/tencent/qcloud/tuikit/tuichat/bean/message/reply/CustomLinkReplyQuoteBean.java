// Stand-in for TUIKit's TUIChat module: quote of a custom (link-like) message.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

public class CustomLinkReplyQuoteBean extends TUIReplyQuoteBean {
}
