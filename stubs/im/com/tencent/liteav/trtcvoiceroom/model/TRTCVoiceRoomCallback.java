// Stand-in for TUIVoiceRoom (com.tencent.liteav.trtcvoiceroom): result callback.
package com.tencent.liteav.trtcvoiceroom.model;

public class TRTCVoiceRoomCallback {
    public interface ActionCallback {
        void onCallback(int code, String msg);
    }
}
