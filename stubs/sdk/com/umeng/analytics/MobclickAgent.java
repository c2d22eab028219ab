// Stand-in for UMeng analytics (MobclickAgent): the events go to the log, as no UMeng server can be reached. The served
// umsdk common jar carries bytecode without stack map frames, which the JVM under Robolectric refuses to load.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i("MobclickAgent", eventId + " " + map + " (pages: " + pageMode + ")");
    }
}
