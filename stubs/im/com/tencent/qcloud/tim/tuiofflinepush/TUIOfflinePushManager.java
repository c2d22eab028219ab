// Stand-in for TUIKit's TUIOfflinePush module: there is no push service here, so registering does nothing.
package com.tencent.qcloud.tim.tuiofflinepush;

import android.content.Context;

public class TUIOfflinePushManager {
    private static final TUIOfflinePushManager INSTANCE = new TUIOfflinePushManager();

    public static TUIOfflinePushManager getInstance() { return INSTANCE; }

    public void registerPush(Context context) {}

    public void unRegisterPush() {}
}
