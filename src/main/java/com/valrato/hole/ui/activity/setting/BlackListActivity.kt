/*
 * Shows the blocked-user list with pull-to-refresh, load-more and per-row removal. Both gestures
 * call getBlackList, which posts a signed body asking for 20 users after an optional start_date
 * cursor. The mBlackList observer then replaces or appends rows depending on isRefresh and saves
 * next_start_date as the cursor for the next load-more. Tapping a row's remove button records its
 * position and posts setBlackList; on success the mSetBlackList observer drops that row.
 * isRefresh, startDate and changePosition are shared between the listeners and the observers, so
 * each request sets them before it is sent.
 */
package com.valrato.hole.ui.activity.setting

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.SettingViewModel
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class BlackListActivity : BaseVMActivity<SettingViewModel>() {
   /**
    * The same lazy instance is attached to the RecyclerView and used by the click listener and the
    * observers, so positions and data refer to one list.
    */
   internal val adapter: BlackAdapter by lazy {
       BlackAdapter()
   }
   /**
    * 是否是刷新操作
    */
   var isRefresh = true

   //下一次开始访问的时间
   var startDate: String? = null
   /**
    * A value of -1 means no row removal is pending; otherwise this is the index in adapter.data of
    * the user being removed.
    */
   var changePosition = -1;

   override fun initView(savedInstanceState: Bundle?) {

       findViewById<RecyclerView>(R.id.rvRecycle).apply {
           layoutManager = LinearLayoutManager(this@BlackListActivity)
           adapter = this@BlackListActivity.adapter
       }

       findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
           // A refresh clears the cursor so the first page is fetched and replaces the list.
           isRefresh = true
           startDate= null
           getBlackList(null)
       }

       findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnLoadMoreListener {
           // Load-more sends the cursor saved from the last successful page, and its result is
           // appended.
           isRefresh = false
           getBlackList(startDate)
       }
       // The empty view appears whenever the adapter holds no rows, including after the last row
       // is removed.
       adapter.setEmptyView(
           commonEmptyView(
               this@BlackListActivity,
               findViewById<RecyclerView>(R.id.rvRecycle),
               getString(R.string.app_chat_blacklist_is_empty)
           )
       )
   }

    override fun initData() {
       // isRefresh starts as true, so this first result replaces the list.
       getBlackList()
    }

    override fun onViewClick() {
        adapter.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (view.id == R.id.remove_black_list_btn){
                // The position is saved so the success observer knows which row to drop; the user
                // id is read from the data at tap time.
                changePosition= position
                mViewModel.setBlackList(basePostBody().apply {
                    this["black_user_id"] = this@BlackListActivity.adapter.data[position].id
                    this["type"]= 2
                    // The sign is computed after every other field is in the map, so
                    // networkSignature sees the complete body.
                    this["sign"] = networkSignature(this)
                })
            }
        }
    }

    override fun registerVMObserve() {
        mViewModel.mBlackList.observe(this) {
            it.parseResult(onSuccess = {
                if (it != null) {
                    if (isRefresh) {
                        adapter.setList(it.black_users)
                        // A page shorter than the requested 20 means the end was reached. For
                        // example, 13 users stops further load-more, while exactly 20 leaves
                        // load-more enabled.
                        if (it.black_users.size < 20) {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout)
                                .finishRefreshWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(true)
                        }
                    }
                    if (!isRefresh) {
                        adapter.addData(it.black_users)
                        if (it.black_users.size < 20) {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout)
                                .finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(true)
                        }
                    }
                    // The cursor is updated after either path and is used by the next load-more.
                    startDate = it.next_start_date
                }
            }, onError = { msg, _ ->
                toast(msg)
                if (isRefresh) {
                     // On failure, only the animation that is running is finished, with a failed
                     // status; rows and the cursor stay as they were.
                     findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(false)
                   }
                if (!isRefresh) {
                    findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
                }

            })
        }

        mViewModel.mSetBlackList.observe(this) {
            it.parseResult(onSuccess = {
                if (changePosition== -1){
                    startDate=null
                    getBlackList(startDate)
                }else{
                    // Only the removed row is dropped locally; nothing is re-fetched and the
                    // cursor stays as it was.
                    adapter.removeAt(changePosition)
                }
                changePosition= -1;
            },onError ={ msg,_ ->
                toast(msg)
            })
        }
    }

    /**
     * The parameter shadows the field, and start_date is sent only when it is non-null, so null
     * requests the first page.
     */
    private fun getBlackList(startDate: String? = null) {
        mViewModel.getBlackList(basePostBody().apply {
            // This must match the threshold of 20 the observer uses to detect the last page.
            this["page_size"] = 20
            startDate?.let {
                this["start_date"] = startDate
            }
            this["sign"] = networkSignature(this)
        })
    }

    override fun title(): String {
        return getString(R.string.app_chat_blacklist)
    }

    override fun layoutId(): Int = R.layout.only_refresh_and_rv_layout

    class BlackAdapter :
        BaseQuickAdapter<OtherUserInfoEntity, BaseViewHolder>(R.layout.item_black_list) {

        init {

            addChildClickViewIds(R.id.remove_black_list_btn)

        }

        override fun convert(holder: BaseViewHolder, item: OtherUserInfoEntity) {
            // A null avatar falls back to the default drawable, so a recycled row never keeps
            // another user's image.
            item.avatar?.run {
                Glide.with(holder.getView<QMUIRadiusImageView>(R.id.ivHeader))
                    .load(this)
                    .into(holder.getView<QMUIRadiusImageView>(R.id.ivHeader))
            } ?: holder.getView<QMUIRadiusImageView>(R.id.ivHeader).setImageResource(R.drawable.default_avatar)
            holder.setText(R.id.tvUserName, item.nickname)
        }

    }
}
