/*
 * Tests the request helpers that screens use. It checks that business codes in responses are
 * posted to LiveEventBus channels, and that thrown exceptions become ErrorCode responses with
 * messages. It also checks that parseResult calls exactly one callback, and that a body's
 * signature is an MD5 over its sorted fields between salts. requestOnce pushes a block through
 * BaseViewModel.request and drains the main looper until a result arrives. channel records
 * everything posted on a bus channel.
 */
package com.valrato.hole.extend

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParseException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode
import java.math.BigInteger
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The request and result rules every screen rests on (extend/NetworkExt.kt). */
@RunWith(RobolectricTestRunner::class)
class NetworkExtTest {

    /**
     * The block's result is posted into a LiveData, and the looper is idled until a value appears
     * or 10 s pass. If nothing arrives, the !! fails the test.
     */
    private fun <T> requestOnce(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        val result = MutableLiveData<ApiResponse<T>>()
        BaseViewModel().request(block, result)
        val end = System.currentTimeMillis() + 10_000
        while (result.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result.value!!
    }

    /**
     * observeForever needs no lifecycle, so every post is recorded; the observer is never removed.
     */
    private fun channel(name: String): MutableList<String> =
        mutableListOf<String>().also { got -> LiveEventBus.get(name, String::class.java).observeForever { got.add(it) } }

    @Test
    fun businessCodesArePostedToTheirChannels() {
        val login = channel("back_to_login")
        val vip = channel("need_vip")
        val coin = channel("need_more_coin")

        // Code 9999 comes back unchanged, and back_to_login receives a fixed message instead of
        // the server's "expired".
        assertEquals(9999, requestOnce { ApiResponse<String>(code = 9999, message = "expired") }.code)
        // Code 10 posts vip_source, need_vip_kind and the message joined by "=", giving
        // "bottle=2=vip only".
        requestOnce { ApiResponse<String>(code = 10, message = "vip only", vip_source = "bottle", need_vip_kind = 2) }
        // Code 11 posts title and message joined by "=", giving "充值=no coins".
        requestOnce { ApiResponse<String>(code = 11, message = "no coins", title = "充值") }
        // One more idle delivers bus posts that were queued after the results.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("登录已过期，请重新登录"), login)
        assertEquals(listOf("bottle=2=vip only"), vip)
        assertEquals(listOf("充值=no coins"), coin)
    }

    @Test
    fun failuresBecomeErrorCodesWithTheirMessages() {
        val context = RuntimeEnvironment.getApplication()
        // A timeout maps to TIMEOUT_ERROR, and its message is that code's string resource.
        val timeout = requestOnce<String> { throw SocketTimeoutException() }
        assertEquals(ErrorCode.TIMEOUT_ERROR.key, timeout.code)
        assertEquals(context.getString(ErrorCode.TIMEOUT_ERROR.value), timeout.message)
        assertEquals(ErrorCode.PARSE_ERROR.key, requestOnce<String> { throw JsonParseException("x") }.code)
        assertEquals(ErrorCode.UNKNOWN_HOST.key, requestOnce<String> { throw UnknownHostException() }.code)
        // Any exception not matched above falls to UNKNOWN.
        assertEquals(ErrorCode.UNKNOWN.key, requestOnce<String> { throw IllegalStateException() }.code)
    }

    @Test
    fun parseResultCallsOneBranch() {
        val calls = mutableListOf<String>()
        ApiResponse(code = 0, data = "d").parseResult({ calls.add("ok $it") }, { m, c -> calls.add("err $m $c") })
        // A response carrying the CANCEL key reaches only the cancel callback.
        ApiResponse<String>(code = ErrorCode.CANCEL.key, message = "c").parseResult({ calls.add("ok") }, { _, _ -> calls.add("err") }, { calls.add("cancel") })
        parseResult(ApiResponse<String>(code = 3, message = "wrong password"), { calls.add("ok") }, { m, c -> calls.add("err $m $c") })
        // Three responses produce three entries, so each one reached exactly one callback: success
        // with its data, cancel, and error with its message and code.
        assertEquals(listOf("ok d", "cancel", "err wrong password 3"), calls)
    }

    @Test
    fun signatureCoversSortedFieldsBetweenSalts() {
        // The HashMap's own order is not sorted; the signature sorts the keys itself.
        val body = hashMapOf<String, Any>("phone" to "13800000000", "code" to "123456", "a" to 1)
        // The expected text is the salt, then key:value pairs sorted by key, then the salt again,
        // all joined by commas.
        val text = "${getSalt()},a:1,code:123456,phone:13800000000,${getSalt()}"
        // BigInteger drops leading zeros, so the hex string is padded back to 32 characters.
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())).toString(16).padStart(32, '0')
        assertEquals(md5, networkSignature(body))
        // sign() stores the same digest in the map under "sign".
        body.sign()
        assertEquals(md5, body["sign"])
        // Passes if an empty map gets either no sign or a different one than the digest above.
        assertNull(hashMapOf<String, Any>().apply { sign() }["sign"].takeIf { it == md5 })
    }
}
