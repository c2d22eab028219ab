// Stand-in for TUIKit's TUIGroup module: the application context.
package com.tencent.qcloud.tuikit.tuigroup;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUIConfig;

public class TUIGroupService {
    public static Context getAppContext() { return TUIConfig.getAppContext(); }
}
