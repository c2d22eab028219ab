/*
 * Runs when the saved application arrives. It stores the entity on the activity, fills it in only
 * where the caller left it blank, and fills the text fields. It then shows either the game section
 * or the chat-way section and ends with updateUI.
 */
package com.valrato.hole.ui.activity.accompany

import android.widget.GridView
import android.widget.LinearLayout
import com.valrato.hole.R
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.AccompanyJoinDetailInfoEntity
import com.valrato.hole.widget.GridPickerViewAdapter
import com.noober.background.view.BLEditText

/**
 * Fills the form from the saved application: the entity, the text fields, the game or chat-way
 * section with its picks, and the intro examples. The type and examples come from the reply when
 * the caller passed only a profile id.
 */
internal class AccompanyJoinDetailLoadCallback(private val activity: AccompanyJoinDetailActivity) :
    (AccompanyJoinDetailInfoEntity?) -> Unit {
    override fun invoke(detail: AccompanyJoinDetailInfoEntity?) {
        // A null reply leaves the form and detailInfoEntity as they were.
        detail ?: return
        // The chat ways are copied into a list before the entity is stored, and this copy drives
        // the pre-selected picks further down.
        val chatWays = detail.chat_with_way.toList()
        activity.detailInfoEntity = detail
        // The type must be filled before isGame() is called below, because that check reads
        // joinInfo.ability_type. A value the caller passed in is never overwritten.
        if (activity.joinInfo.ability_type.isEmpty()) activity.joinInfo.ability_type = detail.ability_type
        if (activity.joinInfo.examples_for_intro.isEmpty()) activity.joinInfo.examples_for_intro = detail.examples_for_intro
        activity.findViewById<BLEditText>(R.id.et_advantage).setText(detail.advantage)
        activity.findViewById<BLEditText>(R.id.et_intro).setText(detail.introduction)
        activity.findViewById<BLEditText>(R.id.et_game_rank).setText(detail.ability_level)
        activity.findViewById<BLEditText>(R.id.et_game_memo).setText(detail.memo)
        if (activity.isGame()) {
            activity.findViewById<LinearLayout>(R.id.ly_game).visible()
            activity.findViewById<LinearLayout>(R.id.ly_chat_way).gone()
            activity.updateGamePicker()
        } else {
            activity.findViewById<LinearLayout>(R.id.ly_game).gone()
            activity.findViewById<LinearLayout>(R.id.ly_chat_way).visible()
            val picker = activity.findViewById<GridView>(R.id.grid_picker_chat_way).adapter as GridPickerViewAdapter
            // Only the "chat" type resets the picker items. Any other non-game type keeps the
            // items the picker already has.
            if (activity.joinInfo.ability_type == "chat") picker.updateItems(listOf("文字", "语音", "视频"))
            // "message" maps to 文字 and "voice" to 语音. Any other value maps to 视频. For example,
            // ["message","video"] becomes ["文字","视频"].
            picker.updatePickedItems(chatWays.map {
                when (it) {
                    "message" -> "文字"
                    "voice" -> "语音"
                    else -> "视频"
                }
            })
        }
        // Runs last so the redraw sees the new entity and the visible section.
        activity.updateUI()
    }
}
