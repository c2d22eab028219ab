/*
 * Binds one row of a collected-users list: avatar, nickname, VIP tag and border, gender and age
 * badge, online and new-user markers, a greeting icon, and then either a text line or a horizontal
 * photo strip. Taps on the avatar and on the invite area go to the two constructor lambdas.
 * root_layout taps go through the base adapter's child-click dispatch. hiIcon is shared by every
 * row and read at bind time, so after changing it the rows must be bound again to show it. Rows
 * are recycled, so each branch sets both the shown and the hidden state.
 */
package com.valrato.hole.ui.activity.userCollect

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.CabinetViewModel
import com.noober.background.view.BLLinearLayout

/**
 * 收藏-用户
 */
class UserCollectUserAdapter(
    val hiAction: (UserCollectUserEntity) -> Unit = {},
    val avatarAction: (UserCollectUserEntity) -> Unit = {}
) :
    BaseQuickAdapter<UserCollectUserEntity, BaseViewHolder>(R.layout.item_user_collect_tab_user) {

    // Greeting icon source used by all rows; null or empty falls back to the bundled drawable.
    var hiIcon:String?=null

    init {
        // Clicks on root_layout reach the adapter's child-click listener, not the constructor
        // lambdas.
        addChildClickViewIds(R.id.root_layout)
    }

    val mViewModel = CabinetViewModel()

    override fun convert(holder: BaseViewHolder, item: UserCollectUserEntity) {
        val avatarIv = holder.getView<ImageView>(R.id.avatar_iv)
        val genderIv = holder.getView<ImageView>(R.id.gender_iv)
        val nicknameTv = holder.getView<TextView>(R.id.nickname_tv)
        val onlineIcon = holder.getView<View>(R.id.iv_online)
        val newJoinIcon = holder.getView<ImageView>(R.id.new_join_iv)
        val infoTv = holder.getView<TextView>(R.id.tv_line_two)
        val itemInviteTv = holder.getView<TextView>(R.id.tv_line_three)
        val iconHiIv = holder.getView<ImageView>(R.id.iv_hi_icon)
        val avatarBorderIv = holder.getView<View>(R.id.iv_avatar_border)
        val inviteLayout = holder.getView<LinearLayout>(R.id.invite_ly)
        val showVipIv = holder.getView<ImageView>(R.id.show_vip_iv)
        val genderLayout = holder.getView<BLLinearLayout>(R.id.gender_layout)
        val ageTv = holder.getView<TextView>(R.id.age_tv)

        // Listeners are set again on every bind, so a recycled view passes the current item to the
        // lambda rather than an earlier one.
        avatarIv.clickNoRepeat {
            avatarAction.invoke(item)
        }
        inviteLayout.clickNoRepeat {
            hiAction.invoke(item)
        }
        //昵称
        nicknameTv.text = item.nickname
        // Any positive vip_kind counts as a member and gets the highlight color; zero or negative
        // gets white.
        if (item.vip_kind > 0) {
            nicknameTv.setTextColor(Color.parseColor("#FFFDCF7F"))
        } else {
            nicknameTv.setTextColor(Color.parseColor("#FFFFFFFF"))
        }
        //用户会员标签
        if (item.vip_kind > 0) {
            holder.setGone(R.id.show_vip_iv, false)
            var showVipIcon: Int = R.drawable.pop_vip_tag_gold
            // Only vip_kind 1 gets the gold tag; any other positive value, such as 2 or 10, gets
            // diamond.
            if (item.vip_kind != 1) {
                showVipIcon = R.drawable.pop_vip_tag_diamond
            }
            Glide.with(context).load(showVipIcon).into(showVipIv)
        } else {
            holder.setGone(R.id.show_vip_iv, true)
        }

        // The border needs a higher threshold than the tag: vip_kind 10 shows the diamond tag plus
        // the border, while 2 shows the diamond tag with no border.
        if (item.vip_kind >= 10) {
            avatarBorderIv.visible()
        } else {
            avatarBorderIv.gone()
        }
        //头像
        Glide.with(context).load(item.avatar).into(avatarIv)
        //性别
        var genderIcon = R.drawable.pro_boy_icon
        // Only gender 1 gets the boy icon; 0, 2 or any other value shows the girl icon.
        if (item.gender != 1) {
            genderIcon = R.drawable.pro_girl_icon
        }
        Glide.with(context).load(genderIcon).into(genderIv)
        //性别-背景颜色
        genderLayout.isSelected = item.gender == 1
        ageTv.text = item.age_str
        //hi icon
        if (hiIcon.isNullOrEmpty()) {
            // With no custom icon set, the bundled drawable is loaded so a recycled row doesn't
            // keep an old image.
            Glide.with(context)
                .load(R.drawable.bar_chat_say_hi)
                .into(iconHiIv)
        } else {
            Glide.with(context)
                .load(hiIcon)
                .into(iconHiIv)
        }
        //是否在线
        if (item.is_online == 1) {
            onlineIcon.visible()
        } else {
            onlineIcon.gone()
        }
        //是否新人
        if (item.is_new == 1) {
            newJoinIcon.visible()
        } else {
            newJoinIcon.gone()
        }
        infoTv.text = item.infos
        // The intro is set first and may be replaced by risk text below.
        itemInviteTv.text = item.intro
        item.risk.let {
            // Non-empty risk text wins and hides the photos; otherwise, no photos shows the intro;
            // otherwise, the photo strip replaces the text line.
            if (!item.risk.isNullOrEmpty()) {
                itemInviteTv.text = item.risk
                holder.setGone(R.id.item_photos, true)
                itemInviteTv.visible()
            } else if (item.photos.isNullOrEmpty()) {
                holder.setGone(R.id.item_photos, true)
                itemInviteTv.visible()
            } else {
                holder.setGone(R.id.item_photos, false)
                itemInviteTv.gone()
                val photosRecyclerView = holder.getView<RecyclerView>(R.id.item_photos)
                // A fresh photos adapter and layout manager are made on each bind of a photo row,
                // replacing whatever the recycled view held.
                val photosAdapter = UserCollectUserPhotosAdapter()
                photosRecyclerView.layoutManager =
                    LinearLayoutManager(photosRecyclerView.context, RecyclerView.HORIZONTAL, false)
                // 复用的列表已带有间距装饰，避免重复添加
                if (photosRecyclerView.itemDecorationCount == 0) {
                    photosRecyclerView.addItemDecoration(
                        PhotosItemDecoration(
                            photosRecyclerView
                        )
                    )
                }
                photosRecyclerView.adapter = photosAdapter
                photosAdapter.run {
                    // setList hands the item's photos to the new adapter, and notifyDataSetChanged
                    // then refreshes the strip.
                    setList(item.photos)
                    notifyDataSetChanged()
                }
            }
        }

    }
}
