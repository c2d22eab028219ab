package com.valrato.hole.utils

import android.content.Context
import android.content.Intent
import com.valrato.hole.ui.activity.CommonWebActivity

object IntentUtils {
    /** Opens [url] in the in-app web page. */
    fun start2WebActivity(context: Context, url: String) {
        context.startActivity(Intent(context, CommonWebActivity::class.java).putExtra("url", url))
    }
}
