// Stand-in for ActivityMessenger (com.wuyr.activitymessenger): extras, starts, results through a headless GhostFragment.
@file:Suppress("DEPRECATION", "UNCHECKED_CAST")

package com.wuyr.activitymessenger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

object ActivityMessenger {
    var sRequestCode = 0

    inline fun <reified T : Activity> startActivityForResult(
        starter: Activity, vararg params: Pair<String, Any?>, crossinline callback: (Intent?) -> Unit
    ) = startActivityForResult(starter, Intent(starter, T::class.java).putExtras(*params)) { callback(it) }

    inline fun <reified T : Activity> startActivityForResult(
        starter: Fragment, vararg params: Pair<String, Any?>, crossinline callback: (Intent?) -> Unit
    ) {
        starter.activity?.let { startActivityForResult<T>(it, *params) { result -> callback(result) } }
    }

    /** Starts [intent] from a GhostFragment added to [starter]; the result Intent goes to [callback], then the fragment leaves. */
    fun startActivityForResult(starter: Activity, intent: Intent, callback: (Intent?) -> Unit) {
        val fm = starter.fragmentManager
        val ghost = GhostFragment()
        sRequestCode = (sRequestCode + 1) and 0xFFFF
        ghost.init(sRequestCode, intent) { result ->
            callback(result)
            fm.beginTransaction().remove(ghost).commitAllowingStateLoss()
        }
        fm.beginTransaction().add(ghost, "GhostFragment").commitAllowingStateLoss()
    }
}

class GhostFragment : android.app.Fragment() {
    private var requestCode = -1
    private var intent: Intent? = null
    private var callback: ((Intent?) -> Unit)? = null

    fun init(requestCode: Int, intent: Intent, callback: (Intent?) -> Unit) {
        this.requestCode = requestCode
        this.intent = intent
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { startActivityForResult(it, requestCode) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) callback?.invoke(data)
    }

    override fun onDetach() {
        super.onDetach()
        intent = null
        callback = null
    }
}

fun Intent.putExtras(vararg params: Pair<String, Any?>): Intent {
    for ((key, value) in params) {
        when (value) {
            null -> putExtra(key, null as Serializable?)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Short -> putExtra(key, value)
            is Byte -> putExtra(key, value)
            is Char -> putExtra(key, value)
            is String -> putExtra(key, value)
            is CharSequence -> putExtra(key, value)
            is Bundle -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is IntArray -> putExtra(key, value)
            is LongArray -> putExtra(key, value)
            is BooleanArray -> putExtra(key, value)
            is FloatArray -> putExtra(key, value)
            is DoubleArray -> putExtra(key, value)
            is ShortArray -> putExtra(key, value)
            is ByteArray -> putExtra(key, value)
            is CharArray -> putExtra(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> putExtra(key, value as Array<String>)
                value.isArrayOf<Parcelable>() -> putExtra(key, value as Array<Parcelable>)
                value.isArrayOf<CharSequence>() -> putExtra(key, value as Array<CharSequence>)
                else -> putExtra(key, value as Serializable)
            }
            is Serializable -> putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra \"$key\" has unsupported type ${value.javaClass.name}")
        }
    }
    return this
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putExtras(*params).apply { if (this@startActivity !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(requireContext(), T::class.java).putExtras(*params))

inline fun <reified T : Activity> Fragment.startActivityForResult(vararg params: Pair<String, Any?>, crossinline callback: (Intent?) -> Unit) =
    ActivityMessenger.startActivityForResult<T>(this, *params) { callback(it) }

fun Activity.finish(intent: Intent) {
    setResult(Activity.RESULT_OK, intent)
    finish()
}

inline fun <reified T> Intent.get(key: String, defaultValue: T): T = extras?.get(key) as? T ?: defaultValue
