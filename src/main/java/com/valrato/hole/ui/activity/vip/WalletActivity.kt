/*
 * Shows the user's wallet: a balance from the view model and one paged list in a RecyclerView,
 * which starts as coin details and switches to wallet flows after a pull-to-refresh. initData asks
 * for the balance and the first coin page. The observers in registerVMObserve pass each page to
 * showPage or pageFailed. Those two share currentPage with the refresh and load-more listeners.
 * The balance is asked for again on each resume and after returning from recharge.
 */
package com.valrato.hole.ui.activity.vip

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.vip.WalletEntity
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.viewmodel.WalletViewModel
import com.noober.background.view.BLTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.ActivityMessenger

class WalletActivity : BaseVMActivity<WalletViewModel>() {

    /**
     * Replaced by each successful mMyWallet result; a failure only toasts and keeps the previous
     * value.
     */
    var myWalletEntity: WalletEntity? = null
    private var shouldCheckYunZhangHuSign = false
    // -1 means nothing has been loaded yet; requests ask for currentPage + 1
    var currentPage = -1
    val adapter: MyCoinListAdapter by lazy { MyCoinListAdapter() }
    /**
     * Lazy, so its empty view is built the first time the wallet-flow observer puts it on rv.
     */
    private val walletAdapter by lazy { MyWalletListAdapter().apply { setEmptyView(commonEmptyView(this@WalletActivity, findViewById<RecyclerView>(R.id.rv))) } }

    override fun layoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mContext = this@WalletActivity
        findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = this@WalletActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.smartLayout).apply {
            setOnRefreshListener {
                // Back to -1 so showPage takes the answer as page 0 and replaces whatever list is
                // shown, including the coin details.
                currentPage = -1
                getWalletList()
            }
            setOnLoadMoreListener {
                // The adapter on rv tells which list is shown: coin details until a wallet-flow
                // page arrives, wallet flows after that. Both use currentPage + 1, so after pages
                // 0 and 1 are shown, currentPage is 1 and page 2 is asked for.
                if (findViewById<RecyclerView>(R.id.rv).adapter == adapter) mViewModel.myCoinDetailsList(currentPage + 1) else getWalletList()
            }
        }
        adapter.setEmptyView(commonEmptyView(mContext, findViewById<RecyclerView>(R.id.rv)))
    }

    override fun initData() {
        mViewModel.myWallet()

        currentPage = -1
        // Asks for page 0 of coin details, which initView already set as rv's adapter.
        mViewModel.myCoinDetailsList(currentPage + 1)
    }

    override fun onViewClick() {
        setOnclickNoRepeat(findViewById<ImageView>(R.id.title_back_btn), findViewById<BLTextView>(R.id.recharge_btn)) {
            when (it.id) {
                R.id.title_back_btn -> MyActivityLifecycleManger.instance.finishCurrentActivity()
                // The callback runs on return from recharge and asks for the balance again so it
                // shows any top-up.
                R.id.recharge_btn -> ActivityMessenger.startActivityForResult<CoinRechargeActivity>(this@WalletActivity) {
                    mViewModel.myWallet()
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (shouldCheckYunZhangHuSign) {
            // Clearing the flag before the call means a set flag starts walletWithdraw on one
            // restart only.
            shouldCheckYunZhangHuSign = false
            mViewModel.walletWithdraw()
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.myWallet()
    }

    override fun registerVMObserve() {
        mViewModel.mMyWallet.observe(this) {
            it.parseResult({
                myWalletEntity = it
            }, { msg, _ ->
                toast(msg)
            })
        }
        // Pull-to-refresh asks for the wallet flows, which replace the list as the coin details do; load-more continues the list shown.
        mViewModel.mMyWalletList.observe(this) {
            it.parseResult({ page ->
                findViewById<RecyclerView>(R.id.rv).adapter = walletAdapter
                showPage(walletAdapter, page?.data)
            }, { msg, _ -> pageFailed(msg) })
        }
        mViewModel.mMyCoinDetailsList.observe(this) {
            it.parseResult({ showPage(adapter, it?.data) }, { msg, _ -> pageFailed(msg) })
        }
    }

    /**
     * A shown page advances currentPage, so the next load-more asks for the page after it. A first page (from -1 to 0)
     * replaces the list and closes the refresh header (and the footer of a load-more sent after a failed refresh); a
     * later one appends its rows and closes the load-more footer.
     */
    private fun <T> showPage(list: BaseQuickAdapter<T, *>, rows: List<T>?) {
        currentPage++
        if (currentPage == 0) {
            list.setNewInstance(rows?.toMutableList())
            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
        } else {
            list.addData(rows.orEmpty())
        }
        findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore()
    }

    private fun pageFailed(msg: String) {
        toast(msg)
        // -1 means no page has been shown since the last reset, so a refresh header is open.
        // currentPage is not advanced, so a retry asks for the same page again.
        if (currentPage == -1) {
            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
        }
        findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
    }

    private fun getWalletList() {
        // Shares currentPage with the coin list, so it gives page 0 right after a refresh reset
        // and the next page on load-more.
        mViewModel.myWalletList(currentPage + 1)
    }

}
