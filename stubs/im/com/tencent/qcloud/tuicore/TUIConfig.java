// Stand-in for TUIKit's TUICore module: keeps the application context.
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class TUIConfig {
    private static Context appContext;

    public static void init(Context context) { appContext = context.getApplicationContext(); }

    public static Context getAppContext() { return appContext; }
}
