// Stand-in for the Pangle/CSJ ad SDK: init and start succeed; the ad manager's loads report no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static boolean initSuccess;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {}

    public static boolean init(Context context, TTAdConfig config) {
        initSuccess = true;
        return true;
    }

    public static void start(Callback callback) {
        if (callback == null) return;
        if (initSuccess) callback.success();
        else callback.fail(4000, "init not called");
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
