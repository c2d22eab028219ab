// Stand-in for Aliyun number auth: no carrier network here, so pre-login reports failure to its listener.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Reporter reporter = new Reporter();

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {}
    }

    private PhoneNumberAuthHelper() {}

    /**
     * The listener argument is dropped in this stub; in the Aliyun SDK it is the listener that
     * receives the token results.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        return instance;
    }

    public void setAuthSDKInfo(String secret) {}

    public Reporter getReporter() {
        return reporter;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onTokenFailed("", "no cellular network"));
    }
}
