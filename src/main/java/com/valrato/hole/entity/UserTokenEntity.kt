/*
 * Holds a token with its expiry, both as plain strings.
 */
package com.valrato.hole.entity

data class UserTokenEntity(val token: String, val expire: String)
