/*
 * Turns a custom IM message into a gift bean by parsing the custom payload twice, first as a JSON
 * object and then its "text" entry as a CustomC2CSendGiftMessage. The result is kept in the public
 * message field for the view holder. The list preview text is fixed and ignores the payload.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomC2CSendGiftMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.HashMap;
import java.util.Map;

public class CustomC2CSendGiftMessageBean  extends TUIMessageBean {
    public CustomC2CSendGiftMessage message;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Bytes are decoded with the platform default charset; an empty payload skips parsing and
        // leaves message null.
        String dataStr = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                Map<String, Object> bodyMap = new Gson().fromJson(dataStr, HashMap.class);
                // The "text" value must itself be a JSON document; a missing key turns into the
                // string "null" here.
                String innerTextData = String.valueOf(bodyMap.get("text"));
                message = new Gson().fromJson(innerTextData, CustomC2CSendGiftMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        // Quoting a gift message reuses the link-style quote bean.
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public String onGetDisplayString() {
        return "[礼物]你收到一个礼物~";
    }
}
