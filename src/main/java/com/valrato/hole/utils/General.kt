/*
 * Formats Unix timestamps given in seconds, and the current clock, in fixed Chinese-locale
 * patterns, rounds the current time down to the half hour, checks for weekends and masks phone
 * numbers. The formatters are shared top-level values, and the timestamp helpers multiply by 1000
 * because Date takes milliseconds.
 */
package com.valrato.hole.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Month appears before day in this pattern, e.g. "2024 年 03 月 05 日 14:30" for 5 March.
 */
val sdf by lazy { SimpleDateFormat("yyyy 年 MM 月 dd 日 HH:mm", Locale.CHINA) }
val sdfhm = SimpleDateFormat("HH:mm", Locale.CHINA)
val sdfyd by lazy { SimpleDateFormat("yyyy 年 MM 月", Locale.CHINA) }
val sdfhms by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }
val sdfhmshm = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)


fun getDateYDMHMTime(time: Long): String {
    val date = Date(time * 1000L)
    return sdf.format(date)
}

fun getDateHMTime(time: Long): String {
    val date = Date(time * 1000L)
    return sdfhm.format(date)
}

fun getDateYDTime(time: Long): String {
    val date = Date(time * 1000L)
    return sdfyd.format(date)
}

fun getCurrentHMTimeStr(): String {
    return sdfhm.format(Date())
}

fun getCurrentHMCreateTimeStr(): String {
    val curHMTime = getCurrentHMTimeStr()
    val list = curHMTime.split(":")
    if (list.isNullOrEmpty() || list.size < 2) return ""

    val hours = list[0].toLongOrNull()
    val minutes = list[1].toLongOrNull()
    if (hours == null || minutes == null) return ""

    // Rounds down to the half hour: 14:45 gives "14:30" and 09:10 gives "9:00", because
    // toLongOrNull drops the hour's leading zero.
    return if (minutes < 30) {
        "${hours}:00"
    } else {
        "${hours}:30"
    }
}

fun getCurrentHMSTimeStr(): String {
    return sdfhms.format(Date())
}

fun getCurrentHMSHMTimeStr(): String {
    return sdfhmshm.format(Date())
}

fun getCurrentHMSHMCreateTimeStr(): String {
    // Joins today's date with the rounded time, e.g. "yyyy-MM-dd 14:30".
    return "${getCurrentHMSTimeStr()} ${getCurrentHMCreateTimeStr()}"
}


fun isWeekend(): Boolean {
    var flag = false
    val cal = Calendar.getInstance()
    cal.time = Date()
    try {
        // Calendar.getInstance uses the default time zone, so the weekday follows the device's
        // zone.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
            cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
        ) {
            flag = true
        }
    } catch (e: java.lang.Exception) {

    }
    return flag
}

/**
 * 脱敏
 */
fun hidePhoneNumber(phoneNumber: String): String {
    // Keeps characters 0–2 and everything from index 7, and puts four asterisks over 3–6, so
    // "12345678901" becomes "123****8901"; input shorter than 7 characters makes substring throw.
    return phoneNumber.substring(0, 3)+"*".repeat(4)+phoneNumber.substring(7)
}
