package com.valrato.hole

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.startup.AppInitializer
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.tools.DoubleUtils
import com.valrato.hole.manger.FloatViewManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.HttpRequestClient
import com.valrato.hole.server.HoleServer
import com.valrato.hole.ui.dialog.MaterialDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean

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
        .also { startProviders() }
        // the device allows the location, which the bar tab asks for once the app is in the foreground
        .also { shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION) }

    /**
     * As Android does at a process start (Robolectric does not), creates the manifest's content providers: androidx.startup's
     * InitializationProvider runs the initializers its meta-data names, lifecycle-process's among them, which starts
     * ProcessLifecycleOwner (MyApplication's foreground step).
     */
    private fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        for (p in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(p.name) as Class<ContentProvider>).create(p)
        }
    }

    /**
     * A process ends: lifecycle-process's singletons (kept by Robolectric from test to test) start anew, as in a new process,
     * PermissionX forgets a request left unanswered (the bar tab asks for the location at the start), the floats' shared
     * countdown stops and the IM SDK's listeners go (their calls would reach the next test's server with this test's token,
     * and log that test out).
     */
    private fun endProcess() {
        val owner = ProcessLifecycleOwner.get()
        fun set(cls: Class<*>, name: String, on: Any?, value: Any?) = cls.getDeclaredField(name).apply { isAccessible = true }.set(on, value)
        listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true, "mRegistry" to LifecycleRegistry(owner))
            .forEach { (name, value) -> set(ProcessLifecycleOwner::class.java, name, owner, value) }
        set(AppInitializer::class.java, "sInstance", null, null)
        set(Class.forName("androidx.lifecycle.LifecycleDispatcher"), "sInitialized", null, AtomicBoolean(false))
        set(Class.forName("com.permissionx.guolindev.request.PermissionBuilder"), "inRequestFlow", null, false)
        FloatViewManger.instance.timer?.cancel()
        // the IM SDK's message listeners die with the process (each test's MyApplication adds one; left, one chat start is
        // handled once per earlier test; PonyIMManger, a singleton Robolectric keeps, adds its SDK listener once)
        (Class.forName("com.tencent.imsdk.v2.V2TIMMessageManager").getDeclaredField("LISTENERS").apply { isAccessible = true }
            .get(null) as MutableList<*>).clear()
        // and the app's HTTP calls still under way (they hold OkHttp's five places per host, or reach the next test's server)
        http().cancelAll()
    }

    /** The app's OkHttp dispatcher, which runs its HTTP calls. */
    private fun http() = java.lang.reflect.Proxy.getInvocationHandler(HttpRequestClient.api).let { h ->
        (h.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(h) as retrofit2.Retrofit).callFactory() as okhttp3.OkHttpClient
    }.dispatcher

    /** Lets the main looper run until the app's HTTP calls under way are answered (up to [ms]), and their answers handled. */
    fun answered(ms: Long = 5_000) {
        run(ms) { http().runningCallsCount() == 0 }
        run(100)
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
        endProcess()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).also { launched += it }.setup().get()

    /**
     * The next activity the app started within [ms], launched, or null; with [cls], the next one of that class, passing
     * over the others (a picker that the test answers through its listener).
     */
    fun next(ms: Long = 5_000, cls: Class<out Activity>? = null): Activity? {
        val started = nextIntent(ms, cls) ?: return null
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(started.component!!.className) as Class<Activity>, started)
    }

    /** The intent of the next activity the app started within [ms] (with [cls], of that class), not launched, or null. */
    fun nextIntent(ms: Long = 5_000, cls: Class<out Activity>? = null): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        run(ms) { app.nextStartedActivity?.takeIf { cls == null || it.component?.className == cls.name }?.also { intent = it } != null }
        return intent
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

    /** The views under [v] that show [text]. */
    fun found(v: View?, text: String) = ArrayList<View>().also { v?.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    fun describe(activity: Activity) = "${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}"

    /** Taps the positive button of the app's MaterialDialog that is showing. */
    fun confirm() = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().first { it.isShowing }.findViewById<View>(R.id.tv_positive).performClick()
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
