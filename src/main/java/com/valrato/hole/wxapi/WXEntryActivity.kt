/*
 * An empty activity that inherits all WeChat share callback handling from WXCallbackActivity.
 */
package com.valrato.hole.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
    //微信分享回调
}
