/*
 * Checks that each ErrorCode pairs a numeric key with a string resource, resolved through the
 * Robolectric application context, and that ApiResponse treats only code 0 as a success.
 */
package com.valrato.hole.network

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorCodeTest {

    /**
     * A real Application is needed because ErrorCode.value is a resource id, and only a context
     * can turn it into text.
     */
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun errorCodesResolveToTheirMessages() {
        assertEquals(9999, ErrorCode.TOKEN_EXPIRED.key)
        assertEquals("登录已过期，请重新登录", context.getString(ErrorCode.TOKEN_EXPIRED.value))
        // a timeout shares its message with a network error; only the code tells them apart
        assertEquals(context.getString(ErrorCode.NETWORK_ERROR.value), context.getString(ErrorCode.TIMEOUT_ERROR.value))
        assertEquals(10, ErrorCode.NEED_VIP.key)
        assertEquals("酒币不足", context.getString(ErrorCode.NEED_MORE_COIN.value))
    }

    @Test
    fun onlyCodeZeroIsASuccess() {
        // The code is 0 even though no data is given, and that alone makes it a success; a VIP
        // code with data present is still a failure.
        assertTrue(ApiResponse<String>(code = 0).isSuccess())
        assertFalse(ApiResponse(code = ErrorCode.NEED_VIP.key, data = "x").isSuccess())
    }
}
