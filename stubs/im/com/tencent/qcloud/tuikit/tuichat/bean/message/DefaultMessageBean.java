// Stand-in for TUIKit's TUIChat module: text, image, and custom messages without a registered bean.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;

public class DefaultMessageBean extends TUIMessageBean {
    private String text, imagePath;

    @Override
    public void onProcessMessage(V2TIMMessage m) {
        if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) text = m.getTextElem().getText();
        else if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            text = "[图片]";
            imagePath = m.getImageElem().getPath();
        } else {
            String d = m.getCustomElem() == null ? null : m.getCustomElem().getDescription();
            text = TextUtils.isEmpty(d) ? "[自定义消息]" : d;
        }
    }

    @Override
    public String onGetDisplayString() { return text; }

    /** The local path of an image message, else null. */
    public String getImagePath() { return imagePath; }
}
