// Stand-in for TUIVoiceRoom (com.tencent.liteav.trtcvoiceroom): base of the voice-room screens.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class VoiceRoomBaseActivity extends AppCompatActivity {
    public static int dp2px(Context context, float dpVal) { return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f); }
}
