package com.valrato.hole.ui.activity.accompany

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.viewmodel.AccompanyUserEntity

/**
 * The signed-in user's own accompany profiles, one row each in the join-list row layout: the
 * ability title and, on the right, the text statusText gives for the profile.
 */
class AccompanyMyProfileAdapter(private val statusText: (AccompanyUserEntity) -> String) :
    BaseQuickAdapter<AccompanyUserEntity, BaseViewHolder>(R.layout.item_accompany_join) {

    init {
        addChildClickViewIds(R.id.root_layout)
    }

    override fun convert(holder: BaseViewHolder, item: AccompanyUserEntity) {
        holder.setText(R.id.tv_title, item.ability_title)
        holder.setText(R.id.tv_status, statusText(item))
        holder.setGone(R.id.ly_tag, true)
    }
}
