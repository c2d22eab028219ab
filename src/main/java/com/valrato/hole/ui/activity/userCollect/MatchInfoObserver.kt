/*
 * Fills the match settings panel from a match info entity. A non-null entity is stored on the
 * fragment. Its selected age, gender and intent titles go to three text views. The first four
 * match types are passed to updateMatchTypeUI for the voice, text, qa and risk rows. Null leaves
 * the panel unchanged.
 */
package com.valrato.hole.ui.activity.userCollect

import android.widget.TextView

import com.valrato.hole.R
import com.valrato.hole.viewmodel.MatchInfoEntity

internal class MatchInfoObserver(
    private val outer: NewUserCollectListFragment
) : (MatchInfoEntity?) -> Unit {
    override fun invoke(info: MatchInfoEntity?) {
        if (null != info) {
            outer.matchInfo = info
            outer.requireView().findViewById<TextView>(R.id.match_age_tv).text =
                info.select_age.title
            outer.requireView().findViewById<TextView>(R.id.match_gender_tv).text =
                info.select_sex.title
            outer.requireView().findViewById<TextView>(R.id.match_intent_tv).text =
                info.select_intent.title
            // Indexes 0 to 3 are read directly, so match_types must hold at least four entries.
            // The index fixes which row each type goes to.
            outer.updateMatchTypeUI(
                outer.requireView().findViewById(R.id.match_voice_ly),
                info.match_types[0]
            )
            outer.updateMatchTypeUI(
                outer.requireView().findViewById(R.id.match_text_ly),
                info.match_types[1]
            )
            outer.updateMatchTypeUI(
                outer.requireView().findViewById(R.id.match_qa_ly),
                info.match_types[2]
            )
            outer.updateMatchTypeUI(
                outer.requireView().findViewById(R.id.match_risk_ly),
                info.match_types[3]
            )
        }
    }
}
