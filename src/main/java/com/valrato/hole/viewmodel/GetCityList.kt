/*
 * Calls api.getCityList with no header map or body and returns its result directly.
 */
package com.valrato.hole.viewmodel

import com.valrato.hole.network.HttpRequestClient

suspend fun getCityList() = HttpRequestClient.api.getCityList()
