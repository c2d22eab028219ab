/*
 * Shows the paged coin transaction history with pull-to-refresh and load-more. currentPage holds
 * the index of the last page received, and -1 means none. Each request asks for currentPage + 1,
 * so a refresh resets the counter to -1 to fetch page 0 again. The observer on the view model's
 * mMyCoinDetailsList advances the counter, replaces or appends rows, and closes the refresh or
 * load-more state depending on whether next_page is 0.
 */
package com.valrato.hole.ui.activity.vip

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.WalletViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CoinDetailsListActivity : BaseVMActivity<WalletViewModel>() {

    private val adapter: MyCoinListAdapter by lazy {
        MyCoinListAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvRecycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvRecycle).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            // Resetting to -1 makes the request ask for page 0. It also makes the observer replace
            // the list instead of appending to it.
            currentPage = -1
            getMyCoinDetailsList()
        }
        findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnLoadMoreListener {
            // Load-more does not reset the counter, so it requests the page after the last one
            // received.
            getMyCoinDetailsList()
        }
        adapter.setEmptyView(
            commonEmptyView(
                this,
                findViewById<RecyclerView>(R.id.rvRecycle),
                getString(R.string.app_wine_coin_is_empty)
            )
        )
    }

    override fun initData() {
        getMyCoinDetailsList()
    }

    override fun onViewClick() {

    }

    override fun layoutId(): Int {
        return R.layout.only_refresh_and_rv_layout
    }

    override fun title(): String {
        return getString(R.string.app_wine_coin_details)
    }

    override fun registerVMObserve() {
        mViewModel.mMyCoinDetailsList.observe(this) {
            it.parseResult({ data ->
                if (data != null) {
                    // The counter is incremented before the checks. For example, after a refresh
                    // -1 becomes 0 and the page replaces the list; with pages 0 and 1 loaded, the
                    // next success gives 2 and appends.
                    currentPage++
                    if (currentPage == 0) {
                        adapter.setList(data.data)
                    } else {
                        if (!data.data.isNullOrEmpty()) {
                            // Later pages that are null or empty are skipped, because addData
                            // needs a non-null list.
                            adapter.addData(data.data!!)
                        }

                    }
                    if (currentPage == 0) {
                        // A next_page of 0 is treated as the last page, so further load-more is
                        // disabled.
                        if (data.next_page == 0) {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefreshWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(true)
                            // Also closes a load-more footer that may still be pending.
                            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore()
                        }
                    } else {
                        if (data.next_page == 0) {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()

                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(true)

                        }

                    }
                }

            }, { msg, _ ->
                toast(msg)
                // It stays -1 only when a first-page request failed, so that case also closes the
                // refresh. The load-more footer is closed in every case.
                if (currentPage == -1) {
                    findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
                }
                findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
            })
        }
    }

    /**
     * Changes only on a successful result or in the refresh listener. After a failure it stays the
     * same, so the next attempt asks for the same page.
     */
    var currentPage = -1


    private fun getMyCoinDetailsList() {
        mViewModel.myCoinDetailsList(currentPage + 1)
    }
}
