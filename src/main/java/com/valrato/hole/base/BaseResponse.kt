package com.valrato.hole.base

/**
 * What every reply of the backend offers to the network layer: success, code, data and message.
 */
abstract class BaseResponse<T> {

    abstract fun isSuccess(): Boolean

    abstract fun getResponseCode(): Int

    abstract fun getResponseData(): T?

    abstract fun getResponseMsg(): String
}
