// Stand-in for TUIVoiceRoom (com.tencent.liteav.trtcvoiceroom): entering a TRTC room (no audio).
package com.tencent.liteav.trtcvoiceroom.model.impl.trtc;

import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;

public class VoiceRoomTRTCService {
    private static final VoiceRoomTRTCService INSTANCE = new VoiceRoomTRTCService();

    public static VoiceRoomTRTCService getInstance() { return INSTANCE; }

    /** role 20: anchor, 21: audience. */
    public void enterRoom(int sdkAppId, int roomId, String userId, String userSign, int role, TRTCVoiceRoomCallback.ActionCallback callback) {
        // Joins no TRTC room, unlike the real service; only empty credentials fail.
        boolean ok = userId != null && !userId.isEmpty() && userSign != null && !userSign.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(ok ? 0 : -1, ok ? "enter room success" : "invalid user"));
    }
}
