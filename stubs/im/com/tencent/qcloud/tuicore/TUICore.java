// Stand-in for TUIKit's TUICore module: starts activities by simple class name and passes events between modules.
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuicore.interfaces.ITUINotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TUICore {
    private static final Map<String, List<ITUINotification>> EVENTS = new HashMap<>();

    public static void startActivity(String activityName, Bundle param) { startActivity(null, activityName, param); }

    /** Starts the manifest activity whose class is named activityName, from starter (a Context or Fragment) or the app. */
    public static void startActivity(Object starter, String activityName, Bundle param) {
        Context context = starter instanceof Context ? (Context) starter
                : starter instanceof Fragment ? ((Fragment) starter).getContext() : TUIConfig.getAppContext();
        try {
            for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (!a.name.equals(activityName) && !a.name.endsWith("." + activityName)) continue;
                Intent intent = new Intent().setClassName(context, a.name);
                if (param != null) intent.putExtras(param);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Log.e("TUICore", "no activity named " + activityName);
    }

    public static void registerEvent(String key, String subKey, ITUINotification notification) {
        String k = key + "/" + subKey;
        if (!EVENTS.containsKey(k)) EVENTS.put(k, new ArrayList<>());
        EVENTS.get(k).add(notification);
    }

    public static void notifyEvent(String key, String subKey, Map<String, Object> param) {
        List<ITUINotification> l = EVENTS.get(key + "/" + subKey);
        if (l != null) for (ITUINotification n : new ArrayList<>(l)) n.onNotifyEvent(key, subKey, param);
    }
}
