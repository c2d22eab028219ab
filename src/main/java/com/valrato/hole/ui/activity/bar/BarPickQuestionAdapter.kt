package com.valrato.hole.ui.activity.bar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R

/**
 * The questions the winner of a qa round picks from (gameInfo.questions).
 */
class BarPickQuestionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bar_pick_question) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.question_tv, item)
    }
}
