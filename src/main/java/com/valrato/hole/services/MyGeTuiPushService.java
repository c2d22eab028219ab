package com.valrato.hole.services;

import com.igexin.sdk.PushService;

/**
 *  继承 PushService 实现自定义的推送服务
 */

public class MyGeTuiPushService extends PushService {
}
