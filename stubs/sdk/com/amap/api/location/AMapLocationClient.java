// Stand-in for AMap location: the client starts but never gets a fix; each start reports an error location to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final int ERROR_NO_FIX = 13;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable report = () -> {
        if (listener != null) listener.onLocationChanged(new AMapLocation(ERROR_NO_FIX, "no location fix"));
    };

    public AMapLocationClient(Context context) throws Exception {}

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {}

    public static void updatePrivacyAgree(Context context, boolean agree) {}

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {}

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
