/*
 * Lists one user's bottles in a pull-to-refresh list that pages with the last bottle id as the
 * cursor, and offers pin, visibility and delete actions from a popup menu on each row. Refresh,
 * load-more and initData all go through getUserBottles, which stores the cursor in lastBottleId
 * before asking the view model. The list observer reads lastBottleId to choose between replacing
 * and appending rows, and compares row counts with total to stop paging. Each menu action records
 * actionPosition and actionType before its request, and the action-result observer uses them to
 * patch the list, then resets both.
 */
package com.valrato.hole.ui.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.extend.MineTabEmptyView
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.isNumber
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.BottleContentDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer
import kotlinx.android.synthetic.main.only_refresh_and_rv_layout_with_padding.*
import kotlin.math.max

class UserBottlesFragment : BaseVMFragment<UserInfoViewModel>() {

    /**
     * Read lazily from the arguments, so requireArguments throws if the fragment was created
     * without a bundle.
     */
    private val userId: String? by lazy { requireArguments().getString("userId") }

    private val isMineTab by lazy { requireArguments().getBoolean("is_mine_tab") }

    /**
     * Row index and kind of the pending menu action (0 pin, 1 visibility, 2 delete); -1 in either
     * means no action is pending.
     */
    private var actionPosition = -1

    private var actionType = -1

    /**
     * Cursor sent with the latest list request; 0 means the first page, so the observer replaces
     * the list instead of appending.
     */
    private var lastBottleId: Long = 0

    /**
     * Server-reported bottle count, used to detect the end of paging and decremented locally after
     * a delete.
     */
    private var total = 0

    /**
     * Set only after initData runs, so reloadBottles is ignored until the first load has been
     * requested.
     */
    var isInitData = false

    var adapter: MyBottlesAdapter? = null

    override fun layoutId(): Int {
        return R.layout.only_refresh_and_rv_layout_with_padding
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With a blank id no adapter is created, so the RecyclerView gets a null adapter and every
        // later adapter?. call does nothing.
        if (userId.isNullOrBlank()) {
            toast(R.string.abnormal_audio_data_file_please_try_again)
        } else {
            adapter = MyBottlesAdapter(userId!!, this, isMineTab)
        }

        rvRecycle.layoutManager = LinearLayoutManager(requireContext())
        rvRecycle.adapter = adapter

        adapter?.run {
            setEmptyView(
                if (isMineTab) MineTabEmptyView(
                    requireContext(), rvRecycle,
                    "你还没有放入你的故事",
                    R.drawable.mine_tab_empty_img_nor
                ) else commonEmptyView(requireContext(), rvRecycle, "暂无数据", R.drawable.empty_img_nor)
            )
        }

        smartLayout.setOnRefreshListener {
            getUserBottles(0)
            smartLayout.setEnableLoadMore(true)
        }
        smartLayout.setOnLoadMoreListener {
            // The next page is keyed by the bottle_id of the last loaded row; with no rows there
            // is no cursor, so the load is marked failed.
            if (adapter?.data?.lastOrNull() == null) {
                toast(R.string.abnormal_audio_data_file_please_try_again)
                smartLayout.finishLoadMore(false)
                return@setOnLoadMoreListener
            }
            getUserBottles(adapter?.data?.lastOrNull()!!.bottle_id)
        }
    }

    /**
     * Entry point for reloading from outside the fragment; reloads from the first page.
     */
    fun reloadBottles() {
        if (!isInitData) {
            return
        }
        getUserBottles(0)
    }

    override fun initData() {
        getUserBottles(0)
        isInitData = true
    }

    override fun onViewClick() {
        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // 菜单对话框
                R.id.device_layout -> {
                    val contentView: View = LayoutInflater.from(activity)
                        .inflate(R.layout.pop_menu_user_bottles_more, null)
                    val mPopWindow = PopupWindow(
                        contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    contentView.run {
                        // 置顶，还是取消置顶
                        findViewById<TextView>(R.id.top_btn).text =
                            getString(
                                if (adapter!!.data[position].sticky == 0) R.string.user_bottle_more_menu_pin else R.string.user_bottle_more_menu_unpin
                            )
                        findViewById<TextView>(R.id.top_btn).clickNoRepeat {
                            pinBottle(position)
                            mPopWindow.dismiss()
                        }
                        // 是否公开
                        findViewById<TextView>(R.id.public_btn).text =
                            getString(
                                if (adapter!!.data[position].visibility == 1) R.string.user_bottle_more_menu_private else R.string.user_bottle_more_menu_public
                            )
                        findViewById<TextView>(R.id.public_btn).clickNoRepeat {
                            privacyBottle(position)
                            mPopWindow.dismiss()
                        }
                        findViewById<TextView>(R.id.delete_btn).clickNoRepeat {
                            deleteBottle(position)
                            mPopWindow.dismiss()
                        }
                    }
                    mPopWindow.run {
                        // Giving the popup a background together with isOutsideTouchable lets a
                        // touch outside the menu dismiss it.
                        setBackgroundDrawable(ColorDrawable())
                        isOutsideTouchable = true
                        setOnDismissListener(null)
                        // Offsets are relative to the tapped view, e.g. a 300x90 view shifts the
                        // menu 150 right and 30 up.
                        showAsDropDown(
                            view,
                            view.width / 2,
                            -view.height / 3,
                            Gravity.TOP or Gravity.END
                        )
                    }
                }
                // 显示瓶子内容
                R.id.root_layout -> {
                    // The content dialog opens only when the listed user is not the signed-in
                    // user.
                    if (!UserInfoManger.instance.isSelf(userId)) {
                        BottleContentDialog.newInstance(
                            adapter?.data!![position].bottle_id
                        ).show(parentFragmentManager, "")
                    }
                }
            }
        }

    }

    /**
     * 监听结果
     */
    override fun registerVMObserve() {
        mViewModel.mUserBottles.observe(this) {
            parseResult(it, {
                it?.run {
                    this@UserBottlesFragment.total = it.total
                    // 首次刷新数据
                    if (lastBottleId == 0L) {
                        adapter?.setNewInstance(it.bottles.toMutableList())
                        smartLayout.finishRefresh()
                        // Paging ends when the first page is empty or already holds every bottle,
                        // e.g. 12 returned with total 12.
                        if (bottles.isNullOrEmpty() or (bottles.size == total)) {
                            smartLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartLayout.finishLoadMore()
                        }
                    } else {
                        // 加载更多
                        if (it.bottles.isNullOrEmpty()) {
                            adapter?.loadMoreModule?.loadMoreEnd()
                            smartLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            // 追加数据
                            adapter?.addData(it.bottles)
                            adapter?.loadMoreModule?.loadMoreComplete()
                            // E.g. with total 25, two pages of 10 leave 20 rows and paging
                            // continues; a final page of 5 reaches 25 and ends it.
                            if (adapter?.data?.size == total) {
                                smartLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                smartLayout.finishLoadMore()
                            }
                        }
                    }
                }

            }, { msg, _ ->
                // 错误提示
                toast(msg)
                // Both spinners are closed as failed because the observer cannot tell whether a
                // refresh or a load-more failed.
                smartLayout.finishRefresh(false)
                smartLayout.finishLoadMore(false)
            })
        }
        mViewModel.mUserBottlesActionResult.observe(this) {
            if (it.isSuccess()) {
                //刷新我的故事
                toast(R.string.app_setting_success)
                // With no recorded action the whole list is reloaded from the first page.
                if (actionType == -1 || actionPosition == -1) {
                    getUserBottles(0)
                    smartLayout.setEnableLoadMore(true)
                } else {
                    when (actionType) {
                        // Pinning can change the order of the list, so it is reloaded from the
                        // first page instead of patching one row.
                        0 -> {
                            getUserBottles(0)
                            smartLayout.setEnableLoadMore(true)
                        }
                        1 -> {
                            // Visibility is flipped locally between 0 and 1, mirroring the value
                            // sent in privacyBottle, and only that row is redrawn.
                            adapter?.data!![actionPosition].visibility =
                                if (adapter?.data!![actionPosition].visibility == 0) 1 else 0
                            adapter?.notifyItemChanged(actionPosition)
                        }
                        2 -> {
                            // The row is removed locally and total is decremented but kept at or
                            // above 0. The new count is posted as "userId,total" so other screens
                            // can update their counters.
                            adapter?.data!!.removeAt(actionPosition)
                            adapter!!.notifyItemRemoved(actionPosition)
                            total = max(total - 1, 0)
                            LiveEventBus.get("update_user_bottles_count", String::class.java)
                                .post("${userId},${total}")
                        }
                    }
                }
            } else {
                toast(it.message)
            }
            // Both fields are cleared after every result, successful or not, so a later result
            // without a new action falls back to a full reload.
            actionPosition = -1
            actionType = -1
        }
    }

    /**
     * 获取个人瓶子
     */
    private fun getUserBottles(lastId: Long) {
        // userId is checked to be numeric before toLong. lastBottleId is stored before the request
        // so the list observer knows which page it receives.
        if (!userId.isNumber()) {
            toast(R.string.abnormal_audio_data_file_please_try_again)
            return
        } else {
            lastBottleId = lastId
            val map = basePostBody()
            map["user_id"] = userId!!.toLong()
            map["last_id"] = lastId
            map.sign()
            mViewModel.getUserBottles(map)
        }
    }

    /**
     * 置顶、取消置顶
     */
    fun pinBottle(position: Int) {
        // The position is recorded before the request, so the row must still sit at that index
        // when the result arrives.
        actionPosition = position
        actionType = 0
        var map = basePostBody()
        map["bottle_id"] = adapter?.data!![position].bottle_id
        // The request sends the opposite of the current pin state: 0 becomes 1 and anything else
        // becomes 0.
        map["sticky"] = if (adapter?.data!![position].sticky == 0) 1 else 0
        map.sign()
        mViewModel.changeUserBottleSticky(map)
    }

    /**
     * 公开、私密切换
     */
    fun privacyBottle(position: Int) {
        actionPosition = position
        actionType = 1
        var map = basePostBody()
        map["bottle_id"] = adapter?.data!![position].bottle_id
        // The request sends the opposite of the current visibility: 0 becomes 1 and anything else
        // becomes 0.
        map["visibility"] = if (adapter?.data!![position].visibility == 0) 1 else 0
        map.sign()
        mViewModel.changeUserBottleVisible(map)
    }

    /**
     * 确认后删除瓶子
     */
    fun deleteBottle(position: Int) {
        // The action state is recorded only when the dialog reports type 1, so cancelling leaves
        // any earlier state untouched.
        CommonUseDialog.newInstance(
            getString(R.string.user_bottle_delete_bottle_confirm_title),
            getString(R.string.user_bottle_delete_bottle_confirm_text),
            getString(R.string.cancel), getString(R.string.sure), false
        ).setCustomCallback { type: Int, _: Any? ->
            if (type == 1) {
                actionPosition = position
                actionType = 2
                var map = basePostBody()
                map["bottle_id"] = adapter?.data!![position].bottle_id
                map.sign()
                mViewModel.deleteUserBottle(map)
            }
        }.show(parentFragmentManager, "")
    }

    override fun onDestroy() {
        // The shared AudioPlayer is stopped if it is playing, so playback does not continue after
        // this fragment is destroyed.
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
        super.onDestroy()
    }

}
