/*
 * Top-level Android helpers: debug-gated logging, toasts cut short by a one-shot timer, process
 * killing, device and package info lookups, JSON conversion, a numeric-string check, dp/px
 * conversion, app install checks and launches, and clipboard access. Package lookups go through
 * MyApplication.app, while most other helpers are extensions on Context, Fragment or View. The
 * clipboard helpers share one chain: the clipboardText property reads through readClipboard, and
 * clearClipboard writes through clipboardCopyText.
 */
package com.valrato.hole.extend

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.valrato.hole.MyApplication
import com.valrato.hole.base.BaseDefine
import com.google.gson.Gson

import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

/**
 * Single logcat tag shared by all four log helpers below.
 */
const val TAG = "hole_logcat"

/**
 * Logs only when BaseDefine.DEBUG is true; a null msg is logged as the text "null" because
 * toString is called on the nullable value.
 */
fun logI(msg: Any?, tr: Throwable? = null) {
    if (BaseDefine.DEBUG) {
        Log.i(TAG, msg.toString(), tr)
    }
}

fun logD(msg: Any?, tr: Throwable? = null) {
    if (BaseDefine.DEBUG) {
        Log.d(TAG, msg.toString(), tr)
    }
}

fun logV(msg: Any?, tr: Throwable? = null) {
    if (BaseDefine.DEBUG) {
        Log.v(TAG, msg.toString(), tr)
    }
}

fun logE(msg: Any?, tr: Throwable? = null) {
    if (BaseDefine.DEBUG) {
        Log.e(TAG, msg.toString(), tr)
    }
}

/**
 * Null or empty content shows nothing; otherwise the toast is shown and then cancelled after
 * duration milliseconds.
 */
fun Context.toast(content: String?, duration: Long = 1000) {
    if (!content.isNullOrEmpty()) {
        val toastMsg = Toast.makeText(this, content, Toast.LENGTH_SHORT)
        toastMsg.show()
        // Each call creates its own Timer thread; the task cancels both the toast and that Timer,
        // so the thread ends after its single run.
        Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    toastMsg.cancel()
                    this@apply.cancel()
                }
            }, duration)
        }
    }
}

fun Fragment.toast(content: String?, duration: Long = 1000) {
    if (!content.isNullOrEmpty()) {
        // requireContext throws if the fragment is not attached, so call this only while it is
        // attached.
        val toastMsg = Toast.makeText(requireContext(), content, Toast.LENGTH_SHORT)
        toastMsg.show()
        Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    toastMsg.cancel()
                    this@apply.cancel()
                }
            }, duration)
        }
    }
}

/**
 * Unlike the String overloads, there is no empty check here; resId must name an existing string
 * resource.
 */
fun Context.toast(resId: Int, duration: Long = 1000) {
    val toastMsg = Toast.makeText(this, resId, Toast.LENGTH_SHORT)
    toastMsg.show()
    Timer().apply {
        schedule(object : TimerTask() {
            override fun run() {
                toastMsg.cancel()
                this@apply.cancel()
            }
        }, duration)
    }
}

fun Fragment.toast(resId: Int, duration: Long = 1000) {
    val toastMsg = Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT)
    toastMsg.show()
    Timer().apply {
        schedule(object : TimerTask() {
            override fun run() {
                toastMsg.cancel()
                this@apply.cancel()
            }
        }, duration)
    }
}

/** Runs [task] once, [delay] ms from now, on a new Timer whose thread ends with the run. */
fun scheduleOnce(task: TimerTask, delay: Long) {
    // Cancelling the Timer inside its own task lets the current run finish while stopping its
    // thread afterwards.
    val timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            timer.cancel()
            task.run()
        }
    }, delay)
}

/**
 * Kills every other process in the list first and its own process last, since killing itself ends
 * execution and no later line would run.
 */
fun Context.killAllProcess() {
    val myPid = android.os.Process.myPid()
    this.killProcess(myPid)
    android.os.Process.killProcess(myPid)
}

/**
 * kill所有进程，除了自己
 * @param myPid 当前pid
 */
fun Context.killProcess(myPid: Int) {
    // A NullPointerException while reading the process list is printed and treated as no list, so
    // nothing is killed.
    var mList = try {
        val manager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.runningAppProcesses
    } catch (enule: NullPointerException) {
        enule.printStackTrace()
        null
    }

    if (mList == null) {
        return
    }

    // Each listed process except myPid is killed; duplicate pids would only be killed twice.
    mList.forEach { appProcess ->
        if (appProcess.pid != myPid) {
            android.os.Process.killProcess(appProcess.pid)
        }
    }
}

/**
 * 获取当前设备型号
 */
fun getDeviceModel(): String {
    return Build.MODEL
}

/**
 * 获取当前设备的品牌
 */
fun getDeviceBrand(): String {
    return Build.BRAND
}

/**
 * 获取当前设备的系统显示版本
 */
fun getDeviceDisplay(): String {
    return Build.DISPLAY
}

fun getVersionName(): String {
    val packageManager = MyApplication.app.packageManager
    var versionName = ""
    try {
        val packageInfo = packageManager.getPackageInfo(MyApplication.app.packageName, 0)
        // Stays the empty string if the package name is not found.
        versionName = packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionName
}

fun getVersionCode(): String {
    val packageManager = MyApplication.app.packageManager
    var versionCode = ""
    try {
        val packageInfo = packageManager.getPackageInfo(MyApplication.app.packageName, 0)
        // The integer code is turned into a String by concatenation, for example 12 becomes "12".
        versionCode = "" + packageInfo.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionCode
}

fun getChannelName(): String {
    return try {
        val packageManager = MyApplication.app.packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            MyApplication.app.packageName,
            PackageManager.GET_META_DATA
        )
        // Reads the CHANNEL_VALUE entry from the manifest meta-data; only a missing package is
        // caught and mapped to "".
        applicationInfo.metaData.getString("CHANNEL_VALUE")!!
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}

/**
 * Any类转Json
 * @return String
 */
fun Any?.toJson(): String {
    // A new Gson instance per call; a null receiver is passed on to Gson as is.
    return Gson().toJson(this)
}

/**
 * 判断String内容是否是数字类型
 * @return Boolean
 */
fun String?.isNumber(): Boolean {
    if (this == null || this.isBlank()) {
        return false
    }
    // Fast path: a string of digits only, such as "123", matches here.
    val match = "[0-9]*"
    if (Pattern.matches(match, this)) {
        return true
    }
    val length = this.length
    // Otherwise a sign is allowed only at index 0 and a dot only where it is the last dot; "-3.5"
    // passes, while "1.2.3" fails at its first dot, whose index 1 is not lastIndexOf 3.
    for (i in 0 until length) {
        if (Character.isDigit(this[i])) {
        } else {
            if (i == 0) {
                if (this[i] == '+' || this[i] == '-') {
                } else {
                    return false
                }
            } else {
                if (this[i] == '.' && this.lastIndexOf(".") == i) {
                } else {
                    return false
                }
            }
        }
    }

    // Rejects strings with no digit at all, so "+." or "-" give false even though the loop accepts
    // them.
    return this.any { Character.isDigit(it) }
}

fun Context.dp2px(dp: Int): Int {
    // Adds 0.5 before truncating to round; with density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun Context.px2dp(px: Int): Int {
    // With density 2.75, 28 px gives 10.18 + 0.5, truncated to 10 dp.
    return (px / resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The extension Context.dp2px already compiles to a static dp2px(Context, int), so this wrapper
 * needs another JVM name to avoid a clash.
 */
@JvmName("dp2pxOf")
fun dp2px(context: Context, dp: Int): Int = context.dp2px(dp)

fun View.dp2px(dp: Int): Int {
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun View.px2dp(px: Int): Int {
    return (px / resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * 某个应用是否安装
 */
fun Context.checkAppInstalled(packageName: String?): Boolean {
    // Blank or null names return false without asking the package manager.
    if (packageName.isNullOrBlank()) return false
    val packageManager = this.packageManager
    var packageInfo: PackageInfo?
    try {
        packageInfo = packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        packageInfo = null
    }

    return packageInfo != null
}

/**
 * 跳应用市场
 */
fun Context.goToAppMarket(appPkg: String): Boolean {
    if (appPkg.isBlank()) {
        return false
    }
    try {
        // Opens the market details page in a new task; any failure to start it, such as no app
        // handling market links, returns false.
        var uri = Uri.parse("market://details?id=${appPkg}")
        var intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        this.startActivity(intent)
        return true
    } catch (e: Exception) {
        return false
    }
}

/**
 * 跳转到微信
 */
fun Context.jumpToWeChat(): String {
    // Returns an empty string on success, or a user-facing hint when the app is missing or
    // launching fails.
    if (!checkAppInstalled("com.tencent.mm")) {
        return "检测到您手机未安装微信"
    }
    var hint = ""
    try {
        val intent = Intent()
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        this.startActivity(intent)
    } catch (e: Exception) {
        hint = "跳转微信失败"
    }
    return hint
}

/**
 * 剪贴板复制文本
 */
fun Context.clipboardCopyText(text: CharSequence?) {
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("text", text)
    clipboard.setPrimaryClip(clip)
}

/**
 * 获取剪贴板内容
 */
val Context.clipboardText: String?
    get() {
        // Turns the empty string from readClipboard into null, so callers see either non-empty
        // text or null.
        val result = readClipboard(this)
        if (!TextUtils.isEmpty(result))
            return result
        return null
    }

/**
 * 读取剪贴板的内容
 */
fun readClipboard(context: Context): String {
    try {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!clipboard.hasPrimaryClip()) return ""
        if (clipboard.primaryClip == null) return ""
        // Only the first item of the primary clip is read.
        val item = clipboard.primaryClip!!.getItemAt(0)
        if (item != null) {
            val result = item.text;
            if (!TextUtils.isEmpty(result))
                // Trims leading and trailing characters up to the space character, which covers
                // spaces and control characters.
                return result.toString().trim { it <= ' ' }
        }
    } catch (e: Exception) {

    }

    return ""
}

fun Context.clearClipboard() {
    // Replaces the primary clip with empty text, so clipboardText afterwards returns null.
    clipboardCopyText("")
}

fun Any?.isNull(): Boolean {
    return this == null
}

/**
 * Same JVM clash as with dp2px: the extension isNull already compiles to a static isNull(Object).
 */
@JvmName("isNullOf")
fun isNull(any: Any?): Boolean = any.isNull()
