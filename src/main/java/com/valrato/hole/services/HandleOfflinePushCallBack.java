/*
 * Callback for offline push handling that receives one flag, isChatActivity.
 */
package com.valrato.hole.services;

/**
 * 离线推送服务回调接口
 */

public interface HandleOfflinePushCallBack {
    public void onHandleOfflinePush(boolean isChatActivity);
}
