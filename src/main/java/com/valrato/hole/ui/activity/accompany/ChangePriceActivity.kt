/*
 * Reuses the join-list layout and adapter, with each row showing the profile's price_tag.
 * mAccompanyUserRsp fills the list. A tap sends accompanyPreorder with that row's user_profile_id,
 * and the mAccompanyPreorderEntity observer turns the reply into one dialog of price lines.
 */
package com.valrato.hole.ui.activity.accompany

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.viewmodel.AccompanyTabViewModel

/**
 * 调整价格：列出自己的陪陪技能及其价格标签；点一项向服务器取该技能的下单价格（各方式的价格说明）并展示。
 */
class ChangePriceActivity : BaseVMActivity<AccompanyTabViewModel>() {

    /**
     * The right-hand status column shows each profile's price_tag.
     */
    private val adapter by lazy { AccompanyMyProfileAdapter { it.price_tag } }

    override fun title(): String = "调整价格"

    override fun layoutId(): Int = R.layout.activity_accompany_join

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvRecycle).apply {
            layoutManager = LinearLayoutManager(this@ChangePriceActivity)
            adapter = this@ChangePriceActivity.adapter
        }
    }

    override fun initData() {
        // Only page 1 is requested, and nothing here loads further pages.
        mViewModel.getAccompanyUsers(basePostBody().apply {
            put("user_id", UserInfoManger.userId())
            put("page", 1)
        })
    }

    override fun onViewClick() {
        adapter.setOnItemChildClickListener { _, _, position ->
            mViewModel.accompanyPreorder(basePostBody().apply {
                // position indexes adapter.data at tap time, so the request uses the row that was
                // tapped.
                put("user_profile_id", adapter.data[position].user_profile_id)
            })
        }
    }

    override fun registerVMObserve() {
        mViewModel.mAccompanyUserRsp.observe(this) { response ->
            response.parseResult({ adapter.setList(it?.users) }, { msg, _ -> toast(msg) })
        }
        mViewModel.mAccompanyPreorderEntity.observe(this) { response ->
            response.parseResult({ preorder ->
                preorder ?: return@parseResult
                // Every option of every goods item becomes one "way：price_des" line. For example,
                // goods with options [A, B] and [C] give three lines. An empty goods list gives an
                // empty message.
                val prices = preorder.goods.flatMap { it.options }.joinToString("\n") { "${it.way}：${it.price_des}" }
                // The dialog title is goods_title and the only button text is "确定". The remaining
                // arguments are null.
                MyDialogs(this).show(preorder.goods_title, prices, null, null, "确定", null)
            }, { msg, _ -> toast(msg) })
        }
    }
}
