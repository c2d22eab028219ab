/*
 * Reports the result of a link share from MyMaskedBarActivity as toasts on that activity: success
 * and error each show a message, while start and cancel do nothing.
 */
package com.valrato.hole.ui.activity.bar

import com.valrato.hole.extend.toast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享结果
 */
class ShareUrlResultListener(val activity: MyMaskedBarActivity) : UMShareListener {
    override fun onStart(p0: SHARE_MEDIA?) {
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        activity.toast("已分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        activity.toast("分享失败")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
    }
}
