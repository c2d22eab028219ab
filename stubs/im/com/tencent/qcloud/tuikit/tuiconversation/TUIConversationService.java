// Stand-in for TUIKit's TUIConversation module: the application context.
package com.tencent.qcloud.tuikit.tuiconversation;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUIConfig;

public class TUIConversationService {
    public static Context getAppContext() { return TUIConfig.getAppContext(); }
}
