// Stand-in for TUIKit's TUIChat module (the app's fork): a "flash photo" custom message, {"businessID", "text": json}.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Map;

public class FlashPhotoMessageBean extends TUIMessageBean {
    public FlashPhoto message = new FlashPhoto();

    public static class FlashPhoto implements java.io.Serializable {
        public long flash_photo_id;
    }

    @Override
    public void onProcessMessage(V2TIMMessage m) {
        try {
            Map<?, ?> body = new Gson().fromJson(new String(m.getCustomElem().getData()), Map.class);
            FlashPhoto p = new Gson().fromJson(String.valueOf(body.get("text")), FlashPhoto.class);
            if (p != null) message = p;
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public String onGetDisplayString() { return "[闪照]"; }
}
