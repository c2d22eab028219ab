package com.valrato.hole.ui.activity.login

import android.app.Activity
import android.content.Intent
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.widget.autolink.AutoLinkItem
import com.wuyr.activitymessenger.putExtras

/** Opens [url] in the in-app web page, with [title] in its title bar when given. */
internal fun Activity.goWebActivity(url: String, title: String? = null) {
    startActivity(Intent(this, CommonWebActivity::class.java).putExtras("url" to url, "title" to title))
}

/** Click handler for the "user agreement / privacy agreement" links of the protocol line. */
internal fun onProtocolLinkClick(userAgreement: String, activity: Activity, privacyAgreement: String): (AutoLinkItem) -> Unit = {
    if (it.originalText == userAgreement) {
        activity.goWebActivity("http://h5.app.example/service.html", userAgreement)
    } else if (it.originalText == privacyAgreement) {
        activity.goWebActivity("http://h5.app.example/private.html", privacyAgreement)
    }
}
