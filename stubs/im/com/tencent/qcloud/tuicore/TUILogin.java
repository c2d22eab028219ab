// Stand-in for TUIKit's TUICore module: logs in to the IM stand-in (com.tencent.imsdk.v2).
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {
    /**
     * Ignores sdkAppId, unlike TUIKit, which initializes the IM SDK with it first.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        if (TUIConfig.getAppContext() == null) TUIConfig.init(context);
        V2TIMManager.getInstance().login(userId, userSig, wrap(callback));
    }

    public static void logout(TUICallback callback) { V2TIMManager.getInstance().logout(wrap(callback)); }

    public static boolean isUserLogined() { return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED; }

    private static V2TIMCallback wrap(TUICallback cb) {
        return new V2TIMCallback() {
            public void onSuccess() { if (cb != null) cb.onSuccess(); }

            public void onError(int code, String desc) { if (cb != null) cb.onError(code, desc); }
        };
    }
}
