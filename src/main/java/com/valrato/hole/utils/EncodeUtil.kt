/*
 * Turns a byte array into its MD5 digest, written as a lowercase hex string.
 */
package com.valrato.hole.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import okhttp3.internal.and

object EncodeUtil {

    fun encryptionMD5(message: ByteArray): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(message)
            val sb = StringBuilder(2 * digest.size)
            for (b in digest) {
                // Masking with 0xff turns the signed byte into 0..255, e.g. -1 becomes 255,
                // printed as "ff".
                var i = b and 0xff
                // Pads values below 16 so each byte gives exactly two hex digits, e.g. 10 becomes
                // "0a", for 32 characters in all.
                if (i < 0x10) sb.append('0')
                sb.append(Integer.toHexString(i))
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception is caught, so callers get an empty string instead of a
        // digest.
        return ""
    }

}
