/*
 * Builds a user introduction card from a custom IM message: the custom data is read as a JSON
 * object, and its "text" entry is parsed again into a CustomIntroMessage held in message. The
 * conversation preview shows the card's introduce text.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomIntroMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.HashMap;
import java.util.Map;

public class CustomIntroMessageBean extends TUIMessageBean {
    public CustomIntroMessage message;

    @Override
    public String onGetDisplayString() {
        // Empty when parsing never filled message; may still be null if the payload has no
        // introduce field.
        return message != null ? message.introduce : "";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // An empty payload leaves message null, which the holder treats as nothing to draw.
        String dataStr = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                Map<String, Object> bodyMap = new Gson().fromJson(dataStr, HashMap.class);
                // Double encoding: the inner card is the JSON text stored under "text", e.g.
                // {"text":"{\"nick_name\":...}"}.
                String innerTextData = String.valueOf(bodyMap.get("text"));
                message = new Gson().fromJson(innerTextData, CustomIntroMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }
}
