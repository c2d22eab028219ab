// Stand-in for TUIKit's TUICore module: durations as mm:ss and HH:mm:ss.
package com.tencent.qcloud.tuicore.util;

import java.util.Locale;

public class DateTimeUtil {
    /** mm:ss, or h:mm:ss from one hour on. */
    public static String formatSecondsTo00(int timeSeconds) {
        int h = timeSeconds / 3600, m = timeSeconds % 3600 / 60, s = timeSeconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatSecondsToHMS00(int timeSeconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", timeSeconds / 3600, timeSeconds % 3600 / 60, timeSeconds % 60);
    }
}
