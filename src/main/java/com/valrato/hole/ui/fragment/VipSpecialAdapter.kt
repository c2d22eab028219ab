/*
 * Binds each MineTabVipItemInfoEntity to one row of a privilege comparison with three columns: no
 * VIP, gold and diamond. convert resets the avatar slots and the info icon, fills up to three
 * avatars from extra_avatars, and then picks the info icon and the click handler by v_id. Each
 * branch then draws the columns through updateSubItemUI. The public flag isDiamondPicked decides
 * whether the gold or the diamond column is highlighted, and the no-VIP column never is.
 */
package com.valrato.hole.ui.fragment

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.vip.MineTabVipItemInfoEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible

class VipSpecialAdapter : BaseQuickAdapter<MineTabVipItemInfoEntity, BaseViewHolder>(R.layout.item_vip_special) {

    /**
     * Receives the row's v_id and explain text when its left area is tapped, and is skipped while
     * null.
     */
    var infoAction: ((vid:String,des:String)->Unit)? = null
    /**
     * Read on each bind, so a change only shows on rows that are bound again afterwards.
     */
    var isDiamondPicked = false

    override fun convert(holder: BaseViewHolder, item: MineTabVipItemInfoEntity) {
        holder.setText(R.id.tv_title,item.title)
        val title = holder.getView<TextView>(R.id.tv_title)
        val infoIcon = holder.getView<ImageView>(R.id.iv_info)
        val iv1 =  holder.getView<ImageView>(R.id.avatar_iv_1)
        val iv2 =  holder.getView<ImageView>(R.id.avatar_iv_2)
        val iv3 =  holder.getView<ImageView>(R.id.avatar_iv_3)
        val ivArr = listOf(iv1,iv2,iv3)
        val leftLy = holder.getView<LinearLayout>(R.id.left_ly)

        // All three slots are hidden first so a recycled row keeps no avatars from its previous
        // item.
        ivArr.forEach {
            it.gone()
        }
        if (!item.extra_avatars.isNullOrEmpty()) {
            // Only the first three avatars are loaded. With five URLs, indexes 0 to 2 fill the
            // slots, while 3 and 4 are skipped as i keeps counting.
            var i = 0
            item.extra_avatars.forEach {
                if (i < ivArr.size) {
                    Glide.with(context).load(it).into(ivArr[i])
                    ivArr[i].visible()
                }
                i++
            }
        }
        // The icon is hidden before the branch so each branch decides afresh whether to show it.
        infoIcon.gone()

        // visitors, meet_users, secret and hiding always show the white arrow and a tappable left
        // area, even when explain is empty; every other id depends on explain.
        when(item.v_id){
            "visitors" -> {
                //有人看过我的表情白色
                infoIcon.visible()
                Glide.with(context).load(R.drawable.icon_right_white).into(infoIcon)
                leftLy.clickNoRepeat {
                    infoAction?.invoke(item.v_id,item.explain)
                }
                updateSubItemUI(holder, R.id.no_vip, item.exist_in_no_vip, item.des_in_no_vip, false)
                updateSubItemUI(holder, R.id.gold_vip, item.exist_in_gold_vip, item.des_in_gold_vip, !isDiamondPicked)
                updateSubItemUI(holder, R.id.diamond_vip, item.exist_in_diamond_vip, item.des_in_diamond_vip, isDiamondPicked)
            }
            "meet_users" ->{
                //有人想认识我
                infoIcon.visible()
                Glide.with(context).load(R.drawable.icon_right_white).into(infoIcon)
                leftLy.clickNoRepeat {
                    infoAction?.invoke(item.v_id,item.explain)
                }
                updateSubItemUI(holder, R.id.no_vip, item.exist_in_no_vip, item.des_in_no_vip, false)
                updateSubItemUI(holder, R.id.gold_vip, item.exist_in_gold_vip, item.des_in_gold_vip, !isDiamondPicked)
                updateSubItemUI(holder, R.id.diamond_vip, item.exist_in_diamond_vip, item.des_in_diamond_vip, isDiamondPicked)
            }
            "secret","hiding" -> {
                infoIcon.visible()
                Glide.with(context).load(R.drawable.icon_right_white).into(infoIcon)
                leftLy.clickNoRepeat {
                    infoAction?.invoke(item.v_id,item.explain)
                }
                updateSubItemUI(holder, R.id.no_vip, item.exist_in_no_vip, item.des_in_no_vip, false)
                updateSubItemUI(holder, R.id.gold_vip, item.exist_in_gold_vip, item.des_in_gold_vip, !isDiamondPicked)
                updateSubItemUI(holder, R.id.diamond_vip, item.exist_in_diamond_vip, item.des_in_diamond_vip, isDiamondPicked)
             }
            else ->{
                // Without explain text the old listener is cleared so a recycled row can't fire a
                // previous item's handler. The return then skips the gray icon setup once the
                // columns are drawn.
                if(item.explain.isNullOrEmpty()){
                    infoIcon.gone()
                    leftLy.setOnClickListener(null)
                    updateSubItemUI(holder, R.id.no_vip, item.exist_in_no_vip, item.des_in_no_vip, false)
                    updateSubItemUI(holder, R.id.gold_vip, item.exist_in_gold_vip, item.des_in_gold_vip, !isDiamondPicked)
                    updateSubItemUI(holder, R.id.diamond_vip, item.exist_in_diamond_vip, item.des_in_diamond_vip, isDiamondPicked)
                    return
                }
                infoIcon.visible()
                // Other ids that have explain text get the gray notice icon instead of the white
                // arrow.
                Glide.with(context).load(R.drawable.icon_notice_gray).into(infoIcon)
                leftLy.clickNoRepeat {
                    infoAction?.invoke(item.v_id,item.explain)
                }
                updateSubItemUI(holder, R.id.no_vip, item.exist_in_no_vip, item.des_in_no_vip, false)
                updateSubItemUI(holder, R.id.gold_vip, item.exist_in_gold_vip, item.des_in_gold_vip, !isDiamondPicked)
                updateSubItemUI(holder, R.id.diamond_vip, item.exist_in_diamond_vip, item.des_in_diamond_vip, isDiamondPicked)
            }
        }
    }

    /**
     * Draws one column: layoutId names the column container, and tv_des and iv_content are looked
     * up inside it, so all three containers must hold both views.
     */
    private fun updateSubItemUI(
        holder: BaseViewHolder,
        layoutId: Int,
        exist: Int,
        des: String?,
        picked: Boolean
    ) {
        val subLayout = holder.getView<FrameLayout>(layoutId)
        val tvDes = subLayout.findViewById<TextView>(R.id.tv_des)
        val ivExist = subLayout.findViewById<ImageView>(R.id.iv_content)

        // An exist of 1 means the privilege is available; any other value, such as 0, shows the
        // none icon whatever des holds.
        if (exist == 1) {
            // 存在文本描述时只显示文本
            if(des.isNullOrEmpty()){
                ivExist.visible()
                tvDes.gone()
                // picked swaps the white default icon for the yellow selected one. For example,
                // the gold column turns yellow while isDiamondPicked is false.
                Glide.with(context).load(if (picked) R.drawable.icon_exist_sel_yellow else R.drawable.icon_exist_default_white).into(ivExist)
            }else{
                ivExist.gone()
                tvDes.visible()
                tvDes.text = des
                // A picked column that has text colors the text instead of swapping an icon.
                tvDes.setTextColor(Color.parseColor(if (picked) "#FFBE00" else "#707070"))
            }

        } else {
            // 显示"无"状态
            ivExist.visible()
            tvDes.gone()
            Glide.with(context).load(R.drawable.icon_none_default_white).into(ivExist)
        }
    }
}
