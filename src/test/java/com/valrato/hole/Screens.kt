package com.valrato.hole

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.tools.DoubleUtils
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.server.HoleServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetAddress

/** Drives the app as Android would: the backend replacement, then the activities it starts, one after another. */
object Screens {
    /**
     * Starts the backend replacement on 127.0.0.1 and points the app at it; later ones take the same port, as Api keeps its first URL.
     * The app's user in memory is cleared; stopping it ends the test's screens, as a process would end (Robolectric keeps
     * singletons, the bus and the local broadcasts with their observers among them, from test to test).
     */
    fun server(): HoleServer = HoleServer(System.getProperty("hole.api.url")?.let { java.net.URI(it).port } ?: 0).start()
        .also { System.setProperty("hole.api.url", it.baseUrl); it.onStop = ::finishAll }
        .also { UserInfoManger::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(UserInfoManger.instance, null) }
        .also {
            // the picture selector's own double-tap guard (800 ms of the real clock) would drop this test's first pick
            DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
            PictureSelectionConfig.listener = null
        }

    /** Lets the main looper run (and the app's background threads answer) for up to [ms]; stops early when [done]. */
    fun run(ms: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private val launched = mutableListOf<ActivityController<*>>()

    private fun finishAll() {
        launched.forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        launched.clear()
        // and a new LocalBroadcastManager, without the receivers they registered
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // the IM SDK's message listeners die with the process (each test's MyApplication adds one; left, one chat start is
        // handled once per earlier test, and their calls reach the next test's server with this test's token, logging it out)
        (Class.forName("com.tencent.imsdk.v2.V2TIMMessageManager").getDeclaredField("LISTENERS").apply { isAccessible = true }
            .get(null) as MutableList<*>).clear()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).also { launched += it }.setup().get()

    /**
     * The next activity the app started within [ms], launched, or null; with [cls], the next one of that class, passing
     * over the others (a picker that the test answers through its listener).
     */
    fun next(ms: Long = 5_000, cls: Class<out Activity>? = null): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        run(ms) { app.nextStartedActivity?.takeIf { cls == null || it.component?.className == cls.name }?.also { intent = it } != null }
        val started = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(started.component!!.className) as Class<Activity>, started)
    }

    /** The latest toast, once one shows within [ms]. */
    fun toastAfter(ms: Long): String? {
        run(ms) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()?.toString()
    }

    /** The texts a person sees on the screen. */
    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    fun describe(activity: Activity) = "${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}"
}

/**
 * As on Android, a host name is no numeric address (Robolectric's resolves names); the OSS SDK picks its Host header by it.
 * Every test has it (robolectric.properties).
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
class NumericAddresses {
    companion object {
        @JvmStatic @Implementation
        fun parseNumericAddressNoThrow(address: String): InetAddress? =
            if (address.matches(Regex("[0-9.]+|.*:.*"))) runCatching { InetAddress.getByName(address) }.getOrNull() else null
    }
}
