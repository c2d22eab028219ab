/*
 * Holds a bottle reply's outcome and share text, with every field nullable.
 */
package com.valrato.hole.entity.wine

data class BottleReplyEntity(val reply_succeed:Int?,
                             val can_share:Int?,
                             val share_title:String?,
                             val share_desc:String?)
