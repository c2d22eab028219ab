// Stand-in for the in-house `extension` module: debug logging and the app's label.
package extension

import android.content.Context
import android.util.Log

fun Any?.log() {
    Log.d("extension", toString())
}

fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
