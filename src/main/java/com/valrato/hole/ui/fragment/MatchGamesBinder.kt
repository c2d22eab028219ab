/*
 * Fills the two match-game cards on the bar fragment from a games response. For each card it loads
 * the background and up to five recent-player avatars with Glide, sets the name and description,
 * and attaches a MatchGameClickListener through clickNoRepeat. Any non-null response also
 * schedules a scroll to the app bar after 100 ms, whatever the game count; a null response does
 * nothing.
 */
package com.valrato.hole.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

internal class MatchGamesBinder(private val fragment: BarTabFragment) :
    (BarGamesEntity?) -> Unit {
    override fun invoke(gamesEntity: BarGamesEntity?) {
        gamesEntity?.let {
            val targetViewList = listOf<View>(
                fragment.requireView().findViewById(R.id.match_game_1),
                fragment.requireView().findViewById(R.id.match_game_2)
            )
            // Cards are filled only when there are at least as many games as cards. With a single
            // game neither card is touched, and games beyond the second are ignored.
            if (it.games.size >= targetViewList.size) {
                targetViewList.forEachIndexed { index, targetView ->
                    val gameModel = it.games[index]
                    val bg = targetView.findViewById<ImageView>(R.id.game_bg_iv)
                    Glide.with(fragment).load(gameModel.background).into(bg)
                    val avatars = listOf<ImageView>(
                        targetView.findViewById(R.id.iv_avatar_1),
                        targetView.findViewById(R.id.iv_avatar_2),
                        targetView.findViewById(R.id.iv_avatar_3),
                        targetView.findViewById(R.id.iv_avatar_4),
                        targetView.findViewById(R.id.iv_avatar_5)
                    )
                    // Avatar slot i shows recent_avatars[i] if that entry exists and is hidden
                    // otherwise; with three avatars, slots 4 and 5 are gone.
                    avatars.forEachIndexed { avatarIndex, ivAvatar ->
                        if (avatarIndex < gameModel.recent_avatars.size) {
                            ivAvatar.visible()
                            Glide.with(fragment)
                                .load(gameModel.recent_avatars[avatarIndex])
                                .into(ivAvatar)
                        } else {
                            ivAvatar.gone()
                        }
                    }
                    targetView.findViewById<TextView>(R.id.game_name_tv).text = gameModel.name
                    targetView.findViewById<TextView>(R.id.game_des_tv).text = gameModel.description
                    // Each bind creates a new listener that captures this card's own game model.
                    targetView.clickNoRepeat { view -> MatchGameClickListener(gameModel, fragment).invoke(view) }
                }
            }
            val nestedScrollView = fragment.requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view)
            nestedScrollView.postDelayed({ fragment.scrollToAppBar() }, 100)
        }
    }
}
