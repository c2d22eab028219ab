// Stand-in for Getui GY one-key login: the receiver of the SDK's broadcasts (the stand-in sends none).
package com.g.gysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GyMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}

    public abstract void onInit(Context context, boolean result);

    public abstract void onError(Context context, GYResponse response);

    public abstract void onGyUidReceived(Context context, String gyUid);
}
