// Stand-in for TUIKit's TUIOfflinePush module: its config (there is no push service here).
package com.tencent.qcloud.tim.tuiofflinepush;

import android.content.Context;

public class TUIOfflinePushConfig {
    private static final TUIOfflinePushConfig INSTANCE = new TUIOfflinePushConfig();

    public static TUIOfflinePushConfig getInstance() { return INSTANCE; }

    public void setContext(Context context) {}
}
