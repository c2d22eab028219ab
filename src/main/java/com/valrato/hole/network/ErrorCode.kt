/*
 * Pairs each numeric error code with a string resource id for its message, and exposes both
 * numbers read-only through key and value.
 */
package com.valrato.hole.network

import com.valrato.hole.R

enum class ErrorCode constructor(private val code: Int, private val errorMsgResId: Int) {

    UNKNOWN(-1, R.string.api_error_unknown_error_please_try_again_later),
    CANCEL(999, R.string.api_error_request_cancellation),
    AUTH_HEADER_EMPTY(1000, R.string.api_error_request_parameter_exception),
    UNKNOWN_HOST(
        1001, R.string.api_error_check_network_connection
    ),
    PARSE_ERROR(1002, R.string.api_error_data_parsing_failed),
    NETWORK_ERROR(
        1003, R.string.api_error_network_connection_error_try_again_later
    ),
    /**
     * Uses the same message resource as NETWORK_ERROR, so the two differ only by code.
     */
    TIMEOUT_ERROR(
        1004, R.string.api_error_network_connection_error_try_again_later
    ),

    NOT_LOGIN(9997, R.string.api_error_not_logged_in),
    LOGIN_ON_OTHER_DEVICE(
        9998, R.string.api_error_logged_in_on_another_device
    ),
    TOKEN_EXPIRED(
        9999, R.string.api_error_sesstion_expired_please_log_in_again
    ),

    NEED_VIP(10, R.string.api_error_this_feature_requires_vip),
    NEED_MORE_COIN(11, R.string.chat_1v1_wine_coins_not_enough);

    /**
     * Gives the numeric code; for example, TIMEOUT_ERROR.key is 1004.
     */
    val key: Int get() {
        return code
    }

    /**
     * Gives a resource id rather than text, so turning it into a message needs an Android Context,
     * as in getString(value).
     */
    val value: Int get() {
        return errorMsgResId
    }
}
