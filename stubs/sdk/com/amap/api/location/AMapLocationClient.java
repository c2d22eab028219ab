// Stand-in for AMap location: the device's position is known only from the system property hole.location
// (<lat>,<lng>); each start reports it to the listener on the main thread, or, without it, an error location (no fix).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final int ERROR_NO_FIX = 13;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable report = () -> {
        if (listener != null) listener.onLocationChanged(fix());
    };

    private static AMapLocation fix() {
        String position = System.getProperty("hole.location");
        if (position == null) return new AMapLocation(ERROR_NO_FIX, "no location fix");
        String[] latLng = position.split(",");
        AMapLocation location = new AMapLocation(0, "success");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        return location;
    }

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
