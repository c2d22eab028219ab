/*
 * Generic holder pairing four integer fields with a nullable list of T.
 */
package com.valrato.hole.entity

data class BaseListEntity<T>(val next_page: Int, val page_size: Int, val page: Int, val total_count: Int, val data: List<T>?)
