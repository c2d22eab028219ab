// Stand-in for the MSA OAID SDK: the device gives no OAID; the listener gets a supplier with an empty id.
package com.bun.miitmdid.core;

import android.content.Context;
import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    private MdidSdkHelper() {}

    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static int InitSdk(Context context, boolean debug, boolean oaid, boolean vaid, boolean aaid, IIdentifierListener listener) {
        if (listener != null) listener.onSupport(() -> "");
        return DEVICE_NOT_SUPPORTED;
    }
}
