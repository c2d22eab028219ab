// Stand-in for TUIKit's TUIChat module: dp to px.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class SelectTextHelper {
    public static int dp2px(float dp) { return ScreenUtil.dip2px(dp); }
}
