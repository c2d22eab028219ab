/*
 * One entry in a sectioned list: isHeader marks it as either a header text row or a user item row.
 */
package com.valrato.hole.ui.activity.userCollect

import com.chad.library.adapter.base.entity.SectionEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity

class NewUserCollectSection(
    override val isHeader: Boolean,
    val header: String? = null,
    val item: UserCollectUserEntity? = null,
) : SectionEntity
