/*
 * Type-dispatching wrappers over private SharedPreferences files reached through
 * MyApplication.app. The runtime type of the value or default picks the matching getter or putter,
 * and the file defaults to SAVE_SP_KEY. Writes, removals and clears use apply(), so memory updates
 * at once and disk later. The short overloads at the end forward to the same file.
 */
@file:JvmName("SpHelperKt")

package com.valrato.hole.utils

import android.content.Context
import android.content.SharedPreferences

import com.valrato.hole.MyApplication

const val SAVE_SP_KEY = "SaveSpKey"
const val NOT_SAVE_SP_KEY = "NotSaveSpKey"


/**
 * getSpValue("key",default) 或者 getSpValue("filename","key",default)
 */
fun <T> getSpValue(
    filename: String = SAVE_SP_KEY,
    key: String,
    defaultVal: T
): T {

    val sp: SharedPreferences = MyApplication.app.getSharedPreferences(filename, Context.MODE_PRIVATE)
    // A null default matches no branch and throws. If the stored value has a different type than
    // the default, the SharedPreferences getter throws ClassCastException.
    val value = when (defaultVal) {
        is Boolean -> sp.getBoolean(key, defaultVal)
        is String -> sp.getString(key, defaultVal)
        is Int -> sp.getInt(key, defaultVal)
        is Long -> sp.getLong(key, defaultVal)
        is Float -> sp.getFloat(key, defaultVal)
        is Set<*> -> sp.getStringSet(key, defaultVal as Set<String>)
        else -> throw IllegalArgumentException("Unrecognized default value $defaultVal")
    }
    return value as T
}

/**
 * putSpValue("key",value) 或者 putSpValue("filename","key",value)
 */
fun <T> putSpValue(
    filename: String = SAVE_SP_KEY,
    key: String,
    value: T
) {

    val sp = MyApplication.app.getSharedPreferences(filename, Context.MODE_PRIVATE)
    // with returns the Editor from the put call, so apply() commits that edit. An unsupported type
    // throws before anything is applied.
    with(sp.edit()) {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Set<*> -> putStringSet(key, value as Set<String>)
            else -> throw UnsupportedOperationException("Unrecognized value $value")
        }
    }.apply()
}

/**
 * removeSpValue("key") 或者 removeSpValue("filename","key")
 */
fun removeSpValue(
    filename: String = SAVE_SP_KEY,
    key: String
) {

    val sp = MyApplication.app.getSharedPreferences(filename, Context.MODE_PRIVATE)
    sp.edit().remove(key).apply()
}

/**
 * clearSpValue() 或者 clearSpValue("filename")
 */
fun clearSpValue(
    filename: String = SAVE_SP_KEY
) {

    val sp = MyApplication.app.getSharedPreferences(filename, Context.MODE_PRIVATE)
    sp.edit().clear().apply()
}



/**
 * Needed because positional arguments to the three-parameter version fill filename first:
 * getSpValue("k", 0) would bind filename to "k" and leave defaultVal unset.
 */
fun <T> getSpValue(
    key: String,
    defaultVal: T
): T {
    return getSpValue(SAVE_SP_KEY, key, defaultVal)
}

fun <T> putSpValue(
    key: String,
    value: T
) {
    putSpValue(SAVE_SP_KEY, key, value)
}

fun removeSpValue(
    key: String
) {
    removeSpValue(SAVE_SP_KEY,key)
}

fun clearSpValue() {
    clearSpValue(SAVE_SP_KEY)
}
