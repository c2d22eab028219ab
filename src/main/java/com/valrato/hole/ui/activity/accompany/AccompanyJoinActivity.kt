/*
 * Shows a list of join-application entries and opens a detail screen for the one tapped. initData
 * posts a request built by basePostBody through the view model. registerVMObserve watches
 * mAccompanyJoinInfoRspEntity and gives its join_info list to the adapter, or shows a toast with
 * the error message. Tapping a row turns that entry into JSON with Gson and passes it as the
 * "accompany_join_json" extra.
 */
package com.valrato.hole.ui.activity.accompany

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.AccompanyJoinInfoEntity
import com.valrato.hole.viewmodel.AccompanyTabViewModel
import com.google.gson.Gson
import com.wuyr.activitymessenger.putExtras

/**
 * @Description： 入驻申请列表
 */
class AccompanyJoinActivity : BaseVMActivity<AccompanyTabViewModel>() {

    override fun title(): String {
        return "入驻小酒馆"
    }

    override fun layoutId(): Int {
        return R.layout.activity_accompany_join
    }

    /**
     * Created lazily, so the RecyclerView, the click listener and the observer all share one
     * adapter instance.
     */
    private val adapter by lazy { AccompanyJoinAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvRecycle).apply {
            layoutManager = LinearLayoutManager(this@AccompanyJoinActivity)
            adapter = this@AccompanyJoinActivity.adapter
        }
    }

    override fun initData() {
        mViewModel.getAccompanyJoinInfoList(basePostBody())
    }

    override fun onViewClick() {

        // This lambda's adapter parameter shadows the field. The listener fires only for the child
        // view ids that the adapter registers, which here is root_layout.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as AccompanyJoinInfoEntity
            startActivity(
                Intent(this, AccompanyJoinDetailActivity::class.java)
                    .putExtras("accompany_join_json" to Gson().toJson(item))
            )
        }

    }

    override fun onResume() {
        super.onResume()
        // Fetches the list again on every resume, for example after coming back from the detail
        // screen.
        initData()
    }

    override fun registerVMObserve() {
        mViewModel.mAccompanyJoinInfoRspEntity.observe(this) { result ->
            //返回请求成功数据（列表）
            result.parseResult({
                // A successful result with a null payload leaves the current list as it is.
                if (it != null) {
                    adapter.setList(it.join_info)
                    adapter.notifyDataSetChanged()
                }
            }, { errMsg, _ ->
                toast(errMsg)
            })
        }
    }
}
