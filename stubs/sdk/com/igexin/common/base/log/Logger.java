// Stand-in for Getui push: the SDK's log, written to android.util.Log.
package com.igexin.common.base.log;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void log(String message, Object... args) {
        Log.d("Getui", args == null || args.length == 0 ? message : String.format(message, args));
    }
}
