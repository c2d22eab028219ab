/*
 * Tag data whose type "school" gets one fixed label, and any other type, null included, gets the
 * other.
 */
package com.valrato.hole.entity.userInfo

data class UserTagEntity(val tag_name: String?, val tag_type: String?) {
    fun getTagTypeDes(): String {
        return if (tag_type == "school") "校园大使" else "官方徽章"

    }
}
