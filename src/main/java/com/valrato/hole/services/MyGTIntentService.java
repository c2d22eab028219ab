/*
 * Receives Getui push SDK events as an intent service. Only two callbacks act, and the remaining
 * callbacks are empty. A transparent message's payload is decoded to text and logged. A new client
 * id is logged and saved in a static field of ConstantInfo for other code to read. Two helper
 * methods report show and click feedback for a task and message to PushManager, and they differ
 * only in the action code.
 */
package com.valrato.hole.services;

import android.content.Context;

import com.valrato.hole.ConstantInfo;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.mm.opensdk.utils.Log;

public class MyGTIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(final Context context, int i) {

    }

    @Override
    //接收个推消息
    public void onReceiveMessageData(final Context context, final GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        // The String constructor without a charset decodes the bytes with the platform default
        // charset.
        String data = new String(payload);
        Log.d(TAG, "receiver payload = " + data);

        gtTransmitMessage.getTaskId();
        gtTransmitMessage.getMessageId();
    }



    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Overwritten on every client id callback, so the static field holds the latest id.
        ConstantInfo.sGeTuiClientId = clientid;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    public  boolean pushGtShow(Context context, String taskId, String messageId){
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 60001);
        return result;
    }

    public  boolean pushGtClick(Context context, String taskId, String messageId){
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 60002);
        return result;
    }
}
