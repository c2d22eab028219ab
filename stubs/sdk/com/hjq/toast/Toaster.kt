// Stand-in for Toaster (com.hjq.toast): short toasts on the main thread, with the gravity the app sets.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object Toaster {
    private var gravity: Triple<Int, Int, Int>? = null

    // The app never calls init(Application), so the running application is looked up.
    private val app: Application by lazy {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
    }

    @JvmStatic
    @JvmOverloads
    fun setGravity(gravity: Int, xOffset: Int = 0, yOffset: Int = 0) {
        this.gravity = Triple(gravity, xOffset, yOffset)
    }

    @JvmStatic
    fun showShort(text: CharSequence?) {
        val show = Runnable {
            val toast = Toast.makeText(app, text, Toast.LENGTH_SHORT)
            gravity?.let { (g, x, y) -> toast.setGravity(g, x, y) }
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
