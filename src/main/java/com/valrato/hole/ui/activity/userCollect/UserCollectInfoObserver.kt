/*
 * Applies one page of collect-group results to UserCollectUserListActivity, writing both the
 * activity's shared state (currentPage, info, collectGroupId) and its views. Each page's users are
 * appended after the users already held in activity.info, and the merged entity then replaces
 * info, so the adapter always gets the whole list loaded so far. The page's has_more drives the
 * load-more footer, collect_type shows or hides the exit menu, and header_type picks the top
 * header. A null result changes nothing, not even currentPage.
 */
package com.valrato.hole.ui.activity.userCollect

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.userCollect.UserCollectInfoEntity
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.noober.background.view.BLTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class UserCollectInfoObserver constructor(private val activity: UserCollectUserListActivity) :
    Function1<UserCollectInfoEntity?, Unit> {
    override fun invoke(collectInfo: UserCollectInfoEntity?) {
        collectInfo?.run {
            // The counter advances before anything else, so the next loadData asks for the
            // following page; after page 1 arrives currentPage becomes 2.
            activity.currentPage += 1
            if (activity.info == null) {
                activity.info = this
            } else {
                // prepend the users already loaded to the newly loaded page
                if (!activity.info!!.users.isNullOrEmpty()) {
                    // This overwrites the incoming entity's users with the merged list. With [a,
                    // b] held and [c] arriving, users becomes [a, b, c]; if the new page is empty,
                    // the held [a, b] is kept; if nothing was held, the page's own users are used
                    // as they are.
                    users = if (!users.isNullOrEmpty()) {
                        activity.info!!.users!! + users!!
                    } else {
                        activity.info!!.users
                    }
                }
                // The newest entity replaces info even when users were merged into it, so last_id,
                // has_more, header_info and collect_type for the next request all come from the
                // latest page.
                activity.info = this
            }
            activity.collectGroupId = collect_group_id
            // isJoinType reads the info that was just assigned, so the exit menu follows the
            // collect_type of the latest page.
            if (activity.isJoinType()) {
                activity.findViewById<ImageView>(R.id.iv_more).visible()
            } else {
                activity.findViewById<ImageView>(R.id.iv_more).gone()
            }
            // has_more 0 puts the footer into its no-more-data state and keeps it under the last
            // row; any other value ends this load-more as a success so another can start.
            // bottom_tips_tv is hidden in both cases.
            if (has_more == 0) {
                activity.findViewById<SmartRefreshLayout>(R.id.smartLayout)
                    .finishLoadMoreWithNoMoreData()
                activity.findViewById<TextView>(R.id.bottom_tips_tv).gone()
                activity.findViewById<SmartRefreshLayout>(R.id.smartLayout)
                    .setEnableFooterFollowWhenNoMoreData(true)
            } else {
                activity.findViewById<TextView>(R.id.bottom_tips_tv).gone()
                activity.findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(true)
            }
            activity.findViewById<BLTextView>(R.id.tv_title).text = collect_title
            activity.findViewById<LinearLayout>(R.id.unlock_mask_ly).gone()
            //add top header
            header_info?.run {
                // Only "simple" and "canvas" change the header. "simple" shows the banner when
                // bg_img is non-empty and hides it otherwise; "canvas" hides the banner and shows
                // the larger header with background, title, join_str and content. Any other
                // header_type, or a null header_info, leaves the views as initView set them.
                if (header_type == "simple") {
                    if (this.bg_img.isNullOrEmpty()) {
                        activity.findViewById<ConstraintLayout>(R.id.top_banner_cl).gone()
                    } else {
                        Glide.with(activity).load(this.bg_img)
                            .into(activity.findViewById(R.id.top_banner_iv))
                        activity.findViewById<ConstraintLayout>(R.id.top_banner_cl).visible()
                    }
                } else if (header_type == "canvas") {
                    activity.findViewById<ConstraintLayout>(R.id.top_banner_cl).gone()
                    activity.findViewById<View>(R.id.v_top_placeholder).visible()
                    activity.findViewById<View>(R.id.fy_top_header).visible()
                    Glide.with(activity).load(this.bg_img)
                        .into(activity.findViewById(R.id.iv_top_bg))
                    activity.findViewById<TextView>(R.id.tv_top_title).text = this.title
                    activity.findViewById<TextView>(R.id.tv_top_subtitle).text = this.join_str
                    activity.findViewById<TextView>(R.id.tv_top_des).text = this.content
                }
            }
            activity.userAdapter.hiIcon = hi_button_data?.hi_button_icon
            // Turning the empty view on only now means the empty picture set in initView appears
            // only after a real result has come back empty.
            activity.userAdapter.isUseEmpty = true
            activity.userAdapter.setList(users)
            activity.userAdapter.notifyDataSetChanged()

            // A search that returns no users hides the unlock mask and the share button.
            if (activity.isSearch && users.isNullOrEmpty()) {
                activity.findViewById<LinearLayout>(R.id.unlock_mask_ly).gone()
                activity.findViewById<FrameLayout>(R.id.share_free_ly).gone()
            }
        }
    }
}
