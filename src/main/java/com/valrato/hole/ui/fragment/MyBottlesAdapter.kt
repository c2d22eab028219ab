/*
 * Binds a user's bottle posts into recycler rows, choosing a text, image or voice layout by each
 * item's view type. convert first fills the parts that all three layouts share: selection look,
 * owner-only controls, pin tag, type, content and date. It then fills the image grid for type 1 or
 * the voice player for type 2. Image taps reach the gallery only through the fragment's activity,
 * so a null fragment makes them do nothing. The device and root layouts are registered as
 * child-click targets.
 */
package com.valrato.hole.ui.fragment

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseFragment
import com.valrato.hole.entity.userInfo.Bottle
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalGalleryActivity
import com.valrato.hole.widget.ImageRecyclerViewAdapter
import com.valrato.hole.widget.RecordPlayView
import com.noober.background.view.BLLinearLayout
import com.wuyr.activitymessenger.putExtras

/**
 * userId decides whether the owner-only controls appear, and isMineTab marks every row as
 * selected.
 */
class MyBottlesAdapter(
    val userId: String,
    val fragment: BaseFragment?,
    val isMineTab: Boolean = false
) : BaseMultiItemQuickAdapter<Bottle, BaseViewHolder>() {
    /**
     * View types 0, 1 and 2 map to the text, image and voice layouts; convert's when block fills
     * only types 1 and 2.
     */
    init {
        addItemType(0, R.layout.item_user_bottle_text_cotent);
        addItemType(1,R.layout.item_user_bottle_img_cotent);
        addItemType(2, R.layout.item_user_bottle_voice_cotent);
        addChildClickViewIds(R.id.device_layout, R.id.root_layout);
    }

    protected override fun convert(
        holder: BaseViewHolder,
        item: Bottle
    ) {
        // The selected state is set but never cleared here, which works because isMineTab stays
        // fixed for the adapter's lifetime.
        if (isMineTab) {
            holder.getView<BLLinearLayout>(R.id.root_layout).setSelected(true);
        }
        // On another user's bottles the device controls are hidden. On one's own bottles, the
        // only-my-sight badge shows for any visibility other than 1, such as 0 or 2.
        if (!UserInfoManger.instance.isSelf(userId)) {
            holder.setVisible(R.id.device_layout, false);
        } else {
            if (item.visibility != 1) {
                holder.setVisible(R.id.only_my_sight, true)
            } else {
                holder.setVisible(R.id.only_my_sight, false)
            }
        }
        // The pin tag is hidden unless sticky equals 1.
        holder.setGone(
            R.id.top_tag,
            item.sticky != 1
        )
        holder.setText(R.id.bottle_type, item.bottle_type_name)
            .setText(R.id.content_view, item.content)
            .setText(R.id.bottle_time, item.date);
        when (holder.itemViewType) {
            1 -> {
                val itemView: RecyclerView? = holder.getViewOrNull(R.id.img_content_view)
                // Prefers the small image list and falls back to the full images when small_images
                // is null or empty.
                var images = item.small_images
                if (images.isNullOrEmpty()) {images= item.images}
                if (!images.isNullOrEmpty() && itemView != null) {
                    itemView.visibility = View.VISIBLE
                    itemView.setLayoutManager(
                        ConvertLayoutManager(
                            holder.itemView.getContext()
                        )
                    );
                    itemView.setAdapter(
                        ImageRecyclerViewAdapter(
                            if (images.size > 9) images.subList(
                                0,
                                9
                            ) else images,
                            { index: Int ->
                                val fragmentTmp: Fragment? = fragment
                                fragmentTmp?.activity?.let {
                                    it.startActivity(
                                        Intent(it, PersonalGalleryActivity::class.java).putExtras(
                                            *arrayOf(
                                                "images" to item.images,
                                                "index" to index,
                                                "deleteAble" to false
                                            )
                                        )
                                    )
                                }
                            }
                        )
                    );
                    // Rows are rebound when recycled, so the decoration is added only once; adding
                    // it on every bind would stack another decoration each time.
                    if (itemView.itemDecorationCount == 0) {
                        itemView.addItemDecoration(
                            ConvertItemDecoration(
                                itemView
                            )
                        );
                    }
                } else {
                    // Hiding the grid keeps a recycled row from showing the previous item's
                    // thumbnails, and the VISIBLE set above undoes this on the next bind.
                    itemView?.gone()
                }
            }
            2 -> {
                // The safe calls skip both steps when the layout has no voice view; otherwise the
                // row shows voice_sec and gives playback to a handler built from this view and
                // item.
                val recordPlayView= holder.getViewOrNull<RecordPlayView>(R.id.voice_content_view)
                recordPlayView?.setDuration(item.voice_sec);
                recordPlayView?.clickNoRepeat(
                    action = ConvertClickHandler(
                        recordPlayView,
                        item
                    )
                );
            }
        }
    }

}
