/*
 * Shows a vertical list of user entries with pull-to-refresh and an empty-state view, and opens a
 * user's personal info screen when a row is tapped. initView wires the refresh listener, layout
 * manager, adapter and empty view, while onViewClick attaches the row click handler to the same
 * lazily created adapter. The initial load from initData, the pull-to-refresh listener and
 * refreshWithoutLoading all go through loadData and differ only in the showLoading flag.
 * newUserCollectListFragment creates an instance whose arguments bundle carries the vip kind.
 */
package com.valrato.hole.ui.activity.userCollect

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.putExtras

open class UserCollectListFragment : BaseVMFragment<UserCollectTabViewModel>() {

    /**
     * Created on first access and shared by initView and onViewClick, so both configure the same
     * adapter instance.
     */
    private val userAdapter: UserCollectUserAdapter by lazy {
        UserCollectUserAdapter({}, {})
    }

    /**
     * Takes the same path as the pull-to-refresh listener: loadData with showLoading set to false.
     */
    fun refreshWithoutLoading(){ loadData(false) }

    private fun loadData(showLoading: Boolean = true){}

    fun loadDataIfEmpty() {
        userAdapter.data.isNullOrEmpty()
    }

    override fun initView(savedInstanceState: Bundle?) {
        //下拉刷新监听
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            // A pull-to-refresh reloads without the loading indicator, like refreshWithoutLoading.
            loadData(false)
        }

        //将adapter添加进recyclerview
        val rvRecycle = requireView().findViewById<RecyclerView>(R.id.rvRecycle)
        rvRecycle.layoutManager = LinearLayoutManager(requireContext())
        rvRecycle.adapter = userAdapter
        // The empty view is attached to the same RecyclerView, looked up again by id, with the
        // search drawable and an empty-content message.
        userAdapter.setEmptyView(
            commonEmptyView(
                rvRecycle.context,
                requireView().findViewById<RecyclerView>(R.id.rvRecycle),
                "还没有任何内容～",
                R.drawable.search_img_nor
            )
        )
    }

    override fun initData() {
        // Relies on the default showLoading of true for the first load.
        loadData()
    }

    override fun layoutId(): Int = R.layout.fragment_user_collect_list

    override fun onViewClick() {
        userAdapter.setOnItemClickListener { adapter, view, position ->
            // 处理个人资料跳转
            val bean: UserCollectUserEntity = adapter.data[position] as UserCollectUserEntity
            // activity is null once the fragment is detached, so a tap in that state starts
            // nothing.
            activity?.let { act ->
                act.startActivity(
                    Intent(act, PersonalInfoActivity::class.java).putExtras(
                        "userId" to bean.user_id.toString(),
                        "source" to "collect_subscribe",
                    )
                )
            }
        }
    }

    override fun registerVMObserve() {
    }

}

fun newUserCollectListFragment(
    categoryId: Int,
    isCollect: Boolean,
    vipKind: Int = 0
) = UserCollectListFragment().apply {
    // Only vipKind is written to the bundle, under "vip_kind", and it defaults to 0.
    arguments = Bundle().apply {
        putInt("vip_kind", vipKind)
    }
}
