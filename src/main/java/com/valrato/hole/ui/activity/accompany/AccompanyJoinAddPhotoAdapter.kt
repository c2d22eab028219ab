/*
 * Binds photo tiles of 90×120 dp, where each item is either an image URL loaded with Glide or the
 * marker string "accompany_add_pic", which is shown as the add-picture tile. Real photos show a
 * delete icon that passes their URL to deleteAction, and the add tile hides that icon.
 */
package com.valrato.hole.ui.activity.accompany

import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.SelectTextHelper

/**
 * @desc ： 图片列表
 */
class AccompanyJoinAddPhotoAdapter(private val deleteAction: (url: String) -> Unit) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_accompany_add_photo) {


    init {
        // Registers the whole tile for child clicks, so the owner's child-click listener gets taps
        // on every tile, including the add tile.
        addChildClickViewIds(R.id.root_layout)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<FrameLayout>(R.id.root_layout).apply root@{
            // 设置宽高
            this.layoutParams?.apply {
                width = SelectTextHelper.dp2px(90f)
                height = SelectTextHelper.dp2px(120f)
                this@root.layoutParams = this
            }
        }

        val mPhotoView = holder.getView<ImageView>(R.id.iv_photo)

        val mDeleteView = holder.getView<ImageView>(R.id.iv_delete)
        // Only the exact string "accompany_add_pic" selects the add tile, and any other value is
        // treated as a loadable image.
        when (item) {
            "accompany_add_pic" -> {
                mPhotoView.setImageResource(R.drawable.accompany_add_pic)
                mDeleteView.gone()
            }
            else -> {
                // 设置图片
                Glide.with(context).load(item).into(mPhotoView)

                mDeleteView.visible()
                // The listener captures this item's URL and is set again each time a holder is
                // bound.
                mDeleteView.clickNoRepeat {
                    deleteAction.invoke(item)
                }
            }
        }
    }
}
