// Stand-in for TUIKit's TUICore module: screen size and dp conversion.
package com.tencent.qcloud.tuicore.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight(Context context) { return context.getResources().getDisplayMetrics().heightPixels; }

    public static int dip2px(float dpValue) { return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f); }
}
