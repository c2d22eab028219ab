/*
 * Shows one user's friend list in a pull-to-refresh RecyclerView and, when the list belongs to the
 * signed-in user, lets them add, change or delete a relation label for each friend. initData sends
 * a signed request for page 1 with page_size 999, and the mFriendsList observer loads the result
 * into InnerAdapter and stops the refresh spinner. Label edits call tagRelation after saving
 * mCurPos, mIsDel, mUserInfo and, for edits, mOldRelation. The mTagRelationActionResult observer
 * reads those fields to remove the row, redraw it or restore the old label. The fields hold only
 * one pending edit, so a second edit sent before the first result arrives overwrites them.
 */
package com.valrato.hole.ui.barhouse

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.dialog.EditRelationDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.noober.background.view.BLTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.putExtras
import org.apache.commons.lang3.StringUtils

class BarFriendListFrg: BaseVMFragment<UserInfoViewModel>() {

    /**
     * Read lazily from the "userId" argument, so the fragment must be created with an arguments
     * bundle. initData also needs the value to be present and numeric, because it applies !! and
     * toLong.
     */
    private val userId by lazy {
        requireArguments().getString("userId")
    }
    /**
     * Ownership is checked once when the adapter is built, which fixes for every row whether the
     * edit icon or the gift icon is shown.
     */
    internal val adapter: InnerAdapter by lazy { InnerAdapter(UserInfoManger.instance.isSelf(userId) ) }

    private val isShowTitle by lazy {
        UserInfoManger.instance.isSelf(userId )
    }

    override fun layoutId(): Int = R.layout.frg_list_with_toolbar

    override fun initView(savedInstanceState: Bundle?) {
        // The title bar stays hidden unless the list belongs to the signed-in user.
        if (isShowTitle) {
            requireView().findViewById<ConstraintLayout>(R.id.my_title_layout).visibility = View.VISIBLE
        }

        val rvList = requireView().findViewById<RecyclerView>(R.id.rvRecycle)
        rvList.layoutManager = LinearLayoutManager(requireContext())

        adapter.setEmptyView(commonEmptyView(rvList.context, rvList.findViewById(R.id.rvRecycle), getString(
            R.string.it_is_no_data), R.drawable.bar_empty_img_nor))
        rvList.adapter = adapter

        // A pull re-runs initData. The spinner is stopped by the mFriendsList observer on both
        // success and error.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            initData()
        }
    }

    override fun onViewClick() {
        requireView().findViewById<ImageView>(R.id.my_back_btn).clickNoRepeat {
        }
        requireView().findViewById<BLTextView>(R.id.my_tv_right).clickNoRepeat {
        }
        adapter.setOnItemChildClickListener { _, view, curPos ->
            when(view.id) {
                R.id.iv_head -> {
                    // Friend ids carry a "hole_" prefix, which is stripped before comparing, so
                    // "hole_123" becomes "123". Tapping the list owner's own avatar opens nothing.
                    val userId = adapter.getItem(curPos).im_user_id.replace("hole_", "")
                    if (!StringUtils.equals(this.userId, userId)) {
                        activity?.let {
                            it.startActivity(Intent(it, PersonalInfoActivity::class.java).putExtras("userId" to userId))
                        }
                    }
                }
                R.id.rl_editor -> {
                    // Only the owner may edit labels. An item with no label opens the add dialog
                    // with empty content, and a labelled item opens a choice between delete and
                    // modify.
                    if (UserInfoManger.instance.isSelf(userId)) {
                        val item = adapter.getItem(curPos)
                        if (item.relation_des.isNullOrEmpty()) {
                            showEditRelationDialog(item, curPos, getString(R.string.add_relation_title), "")
                        } else {
                            MyDialogs(MyApplication.app.curAct).show(getString(R.string.edit_relation_title), getString(
                                R.string.edit_relation_desc
                            ), getString(R.string.edit_relation_delete), {
                                // The row and mode are stored before the request because the
                                // result observer has no other way to learn which row the response
                                // belongs to. mOldRelation is not set here, and the failure branch
                                // restores a label only when mIsDel is false.
                                mCurPos = curPos
                                mIsDel = true
                                mUserInfo = item
                                mViewModel.tagRelation(basePostBody().apply {
                                    // userID turns "hole_42" into 42, and any id that does not
                                    // parse as an Int becomes 0.
                                    put("user_id", userID(item.im_user_id))
                                    put("is_delete", 1)
                                    sign()
                                })
                            }
                                , getString(R.string.edit_relation_modify), {
                                    showEditRelationDialog(item, curPos, getString(
                                        R.string.edit_relation_title), item.relation_des)
                                }).setCanceledOnTouchOutside(true)
                        }
                    }
                }
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mFriendsList.observe(this, Observer {
            parseResult(it, {
                adapter.setList(it?.data.orEmpty().toMutableList())
                view?.findViewById<SmartRefreshLayout>(R.id.smartLayout)?.finishRefresh()
            }, { errorMsg, _ ->
                view?.findViewById<SmartRefreshLayout>(R.id.smartLayout)?.finishRefresh()
                toast(errorMsg)
            })
        })
        mViewModel.mTagRelationActionResult.observe(this, Observer {
            parseResult(it, {
                // After a successful delete, the label is cleared and the row is removed from the
                // adapter. After a successful edit, the label set earlier in
                // showEditRelationDialog is kept and the row is redrawn.
                if (mIsDel) {
                    adapter.getItem(mCurPos).relation_des = ""
                    adapter.removeAt(mCurPos)
                }
                adapter.notifyItemChanged(mCurPos)
            }, { errorMsg, _ ->
                if (!mIsDel) {
                    mUserInfo?.relation_des = mOldRelation
                    adapter.notifyItemChanged(mCurPos)
                }
                toast(errorMsg)
            })
        })
    }

    override fun initData() {
        mViewModel.getFriendsList(basePostBody().apply {
            put("page", 1)
            put("page_size", 999)
            put("user_id", userId!!.toLong())
            sign()
        })
    }

    /**
     * Stays -1 until the first label request is sent.
     */
    var mCurPos = -1

    private fun showEditRelationDialog(userInfo: OtherUserInfoEntity,
                                       curPos: Int, title: String, content: String) {
        EditRelationDialog(activity).show(title, content
            , getString(R.string.my_button_cancel), null, getString(R.string.my_button_confirm), {
                mIsDel = false
                // content is the label shown when the dialog opened, which is an empty string for
                // an add. It becomes the value restored if the request fails.
                mOldRelation = content
                // The item is changed before the server confirms, and the error branch of the
                // result observer undoes this.
                userInfo.relation_des = it
                mUserInfo = userInfo
                mCurPos = curPos
                mViewModel.tagRelation(basePostBody().apply {
                    // The id is taken from the adapter item at curPos when the user confirms, with
                    // the prefix stripped both here and inside userID.
                    put("user_id", userID(adapter.getItem(curPos).im_user_id.replace("hole_", "")))
                    put("relation_des", it)
                    sign()
                })
            })
    }

    var mIsDel = false
    var mUserInfo: OtherUserInfoEntity? = null
    private var mOldRelation = ""

    fun userID(im_user_id: String): Int {
        return im_user_id.replace("hole_", "").toIntOrNull() ?: 0
    }

    /**
     * Binds one friend row and reports taps on the avatar and the editor area to onViewClick
     * through the child-click ids registered in init.
     */
    internal class InnerAdapter(private val isself: Boolean) : BaseQuickAdapter<OtherUserInfoEntity, BaseViewHolder>(
        R.layout.rv_iv_bar_friend, null) {

        fun isSelf() = isself

        init {
            addChildClickViewIds(R.id.rl_editor, R.id.iv_head)
        }

        override fun convert(holder: BaseViewHolder, item: OtherUserInfoEntity) {
            holder.setText(R.id.tv_user_name, item.nickname)
            // The intimacy tag appears only when both relation_des and relation_day_str are
            // non-empty. Otherwise it is hidden.
            if (item.relation_des.isNullOrEmpty()) {
                holder.setGone(R.id.tv_intimacy, true)
            } else {
                if (item.relation_day_str.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_intimacy, true)
                } else {
                    holder.setGone(R.id.tv_intimacy, false)
                    holder.setText(R.id.tv_tag_left, if (item.relation_des.isNullOrEmpty()) item.intro else item.relation_des)
                    holder.setText(R.id.tv_tag_right, item.relation_day_str)
                }
            }

            Glide.with(holder.getView<ImageView>(R.id.iv_head)).load(item.avatar).error(R.drawable.default_avatar).into(holder.getView<ImageView>(R.id.iv_head))
            // A gender value of 1 picks the boy icon, and every other value, including unset,
            // picks the girl icon.
            holder.setImageResource(R.id.iv_user_sex, if (item.gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
            // The owner sees the edit icon and no gift. Other viewers see the gift image, which is
            // hidden when most_expensive_gift_url is null or empty.
            if (isSelf()) {
                holder.setGone(R.id.iv_editor, false)
                holder.setGone(R.id.iv_gift, true)
            } else {
                holder.setGone(R.id.iv_editor, true)
                Glide.with(holder.getView<ImageView>(R.id.iv_gift)).load(item.most_expensive_gift_url).error(R.drawable.bar_chat_gift_icon).into(holder.getView<ImageView>(R.id.iv_gift))
                holder.getView<ImageView>(R.id.iv_gift).visibility = if (item.most_expensive_gift_url.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

}
