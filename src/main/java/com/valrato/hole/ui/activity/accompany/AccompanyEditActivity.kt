/*
 * Reuses the join-list layout and AccompanyMyProfileAdapter. initData asks
 * AccompanyTabViewModel.getAccompanyUsers for the user's profiles, and the mAccompanyUserRsp
 * observer puts the reply into the adapter. A row tap passes that row's user_profile_id to
 * AccompanyJoinDetailActivity under ConstantInfo.ACCOMPANY_PROFILE_ID. Because onResume also calls
 * initData, every return to this screen sends a new request.
 */
package com.valrato.hole.ui.activity.accompany

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.ConstantInfo
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.wuyr.activitymessenger.startActivity

/**
 * 编辑陪陪资料：列出自己的陪陪技能，点一项进入该技能的资料页（按 accompany_profile_id 从服务器载入）。
 */
class AccompanyEditActivity : BaseVMActivity<AccompanyTabViewModel>() {

    /**
     * The status lambda ignores its item, so every row's right-hand text is the same fixed label.
     */
    private val adapter by lazy { AccompanyMyProfileAdapter { "编辑" } }

    override fun title(): String = "编辑"

    override fun layoutId(): Int = R.layout.activity_accompany_join

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvRecycle).apply {
            layoutManager = LinearLayoutManager(this@AccompanyEditActivity)
            adapter = this@AccompanyEditActivity.adapter
        }
    }

    /** Reloads on every resume, so an edit saved on the profile page shows on return. */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun initData() {
        // Only page 1 is requested, and nothing here loads further pages.
        mViewModel.getAccompanyUsers(basePostBody().apply {
            put("user_id", UserInfoManger.userId())
            put("page", 1)
        })
    }

    override fun onViewClick() {
        // Child clicks come from root_layout, which the adapter registers in its init block.
        // position indexes adapter.data, so the list must not change between the tap and this
        // read.
        adapter.setOnItemChildClickListener { _, _, position ->
            startActivity<AccompanyJoinDetailActivity>(
                ConstantInfo.ACCOMPANY_PROFILE_ID to adapter.data[position].user_profile_id
            )
        }
    }

    override fun registerVMObserve() {
        // A successful reply replaces the whole list, and a null users field is passed on as it
        // is. A failure only toasts the message and keeps the current rows.
        mViewModel.mAccompanyUserRsp.observe(this) { response ->
            response.parseResult({ adapter.setList(it?.users) }, { msg, _ -> toast(msg) })
        }
    }
}
