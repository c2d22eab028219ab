/*
 * Wraps a single WelfareToastEntity as a response body.
 */
package com.valrato.hole.entity

data class WelfareGetRspEntity(val toast: WelfareToastEntity)
