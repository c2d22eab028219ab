/*
 * Holds two nullable strings, so either may be missing when constructed.
 */
package com.valrato.hole.entity

data class CheckTokenRsp (val user_id:String?, val phone:String?)
