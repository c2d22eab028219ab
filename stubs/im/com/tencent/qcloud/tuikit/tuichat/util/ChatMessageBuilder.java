// Stand-in for TUIKit's TUIChat module: builds message beans from text, images, custom data or IM messages.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.net.Uri;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.DefaultMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.util.Map;

public class ChatMessageBuilder {
    public static TUIMessageBean buildTextMessage(String text) {
        return buildMessage(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    public static TUIMessageBean buildImageMessage(Uri uri) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        return buildMessage(V2TIMManager.getMessageManager().createImageMessage(path));
    }

    public static TUIMessageBean buildCustomMessage(String data, String description, byte[] extension) {
        return buildMessage(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(), description, extension));
    }

    /** The bean registered for a custom message's businessID, else a DefaultMessageBean; null for null. */
    public static TUIMessageBean buildMessage(V2TIMMessage m) {
        if (m == null) return null;
        TUIMessageBean bean = null;
        if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                Map<?, ?> body = new Gson().fromJson(new String(m.getCustomElem().getData()), Map.class);
                Class<? extends TUIMessageBean> c = TUIChatService.getMessageBeanClass(String.valueOf(body.get("businessID")));
                if (c != null) bean = c.newInstance();
            } catch (RuntimeException | ReflectiveOperationException ignored) {
            }
        }
        // Text, image and other non-custom messages all become a DefaultMessageBean in this stub,
        // unlike TUIChat, which builds a bean of the element's type, such as a text bean.
        if (bean == null) bean = new DefaultMessageBean();
        bean.setV2TIMMessage(m);
        return bean;
    }
}
