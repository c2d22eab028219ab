/*
 * Binds gift entries into list rows with a single selection. Tapping a row stores it in
 * selectedItem and redraws the list, so each row shows either its selected or its normal layout by
 * comparing gift_id. The send button hands that row's item to sendGiftAction. isPackage only
 * decides whether the count label is visible. The tag label takes its text and an optional rounded
 * background color from the item, and both icon views load the same image with Glide.
 */
package com.valrato.hole.ui.dialog

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.bar.BarGiftEntity
import com.valrato.hole.extend.clickNoRepeat
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import com.tencent.qcloud.tuicore.util.ScreenUtil

class BarShopGiftAdapter(private val isPackage:Boolean, private val sendGiftAction:(BarGiftEntity)->Unit): BaseQuickAdapter<BarGiftEntity, BaseViewHolder>(
    R.layout.item_shop_gift
) {
    /**
     * Null until the first row tap. It is shared by every row, so each rebind reads it to choose
     * the layout.
     */
    var selectedItem:BarGiftEntity?=null

    override fun convert(holder: BaseViewHolder, item: BarGiftEntity) {
        holder.itemView.clickNoRepeat {
            if(item==selectedItem){
                return@clickNoRepeat
            }
            selectedItem=item
            // Every row is rebound so the previously selected row switches back to its normal
            // layout.
            notifyDataSetChanged()
        }

        holder.getView<TextView>(R.id.gift_send_tv).clickNoRepeat {
            sendGiftAction.invoke(item)
        }

        holder.setText(R.id.gift_name_tv,item.name)
        holder.setText(R.id.gift_price_tv,"${item.price}${holder.itemView.context.getString(R.string.app_wine_coin_name)}")
        holder.setText(R.id.gift_selected_price_tv,"${item.price}${holder.itemView.context.getString(R.string.app_wine_coin_name)}")
        holder.setText(R.id.gift_count_tv,"x${item.count}")
        holder.setVisible(R.id.gift_count_tv,isPackage)

        if(selectedItem!=null &&item.gift_id== selectedItem!!.gift_id){
            holder.setVisible(R.id.gift_selected_ly,true)
            holder.setVisible(R.id.gift_normal_ly,false)
        }else{
            holder.setVisible(R.id.gift_selected_ly,false)
            holder.setVisible(R.id.gift_normal_ly,true)
        }

        var blTextView= holder.getView<BLTextView>(R.id.gift_tag_tv)

        blTextView.text=item.flag
        // When parseColor cannot read flag_color it throws IllegalArgumentException, which is
        // swallowed. The tag then keeps whatever background it already had.
        try {
            if (!item.flag_color.isNullOrBlank()) {
                val bgDrawable=  DrawableCreator.Builder()
                    .setSolidColor(Color.parseColor(item.flag_color))
                    .setCornersRadius(ScreenUtil.dip2px(6f)).build()
                blTextView.background =bgDrawable
            }
        }catch (illegalArgument:IllegalArgumentException){

        }catch (thr:Throwable){
            throw thr
        }

        holder.setGone(R.id.gift_tag_tv,item.flag.isNullOrBlank())


        Glide.with(holder.getView<ImageView>(R.id.gift_iv)).load(item.icon).into( holder.getView<ImageView>(R.id.gift_iv))
        Glide.with(holder.getView<ImageView>(R.id.gift_selected_iv)).load(item.icon).into(holder.getView<ImageView>(R.id.gift_selected_iv))
    }
}
