/*
 * Shows a two-column grid of voice rooms for one list type and lets the user enter a room by
 * tapping it. Loading goes through the view model: loadData sends a post body carrying the type,
 * and the mVoiceRoomList observer fills the adapter and ends the pull-to-refresh. A tap stores the
 * room in actionItem and asks the view model to pre-enter, and the mPreEnterVoiceRoom observer
 * then joins using that stored room. The isLoading flag is set in loadData and cleared only in the
 * list observer, so a new list request is not started while one is pending.
 */
package com.valrato.hole.ui.activity.voiceRoom

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.voiceRoom.VoiceRoomInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.viewmodel.VoiceRoomTabViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.imageEngine.impl.CornerTransform
import com.tencent.qcloud.tuicore.util.ScreenUtil

class VoiceRoomListFragment : BaseVMFragment<VoiceRoomTabViewModel>() {

    /**
     * Read once from the fragment arguments, falling back to a default when the key is missing,
     * and sent as the "type" field of every list request.
     */
    private val type by lazy { requireArguments().getString("voice_room_list_type_key", "") }

    /**
     * While true, further calls to loadData return at once until the list observer runs.
     */
    private var isLoading = false

    private val adapter by lazy {
        InnerAdapter()
    }

    /**
     * The room last tapped, kept so the asynchronous pre-enter result can be joined with it;
     * cleared when pre-enter fails.
     */
    private var actionItem: VoiceRoomInfoEntity? = null

    override fun layoutId(): Int = R.layout.fragment_voice_room_list

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rvRecycle).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            // The empty view is set on the adapter before the adapter is attached, and it is shown
            // whenever the list data is empty.
            this@VoiceRoomListFragment.adapter.setEmptyView(
                commonEmptyView(
                    context,
                    findViewById(R.id.rvRecycle),
                    "暂无派对\n晚上9点时会热闹一些哦",
                    R.drawable.voice_room_empty_img_nor
                )
            )
            adapter = this@VoiceRoomListFragment.adapter
            addItemDecoration(SpacingItemDecoration(2))
        }
        // Pull-to-refresh reruns the normal load. It is ignored if a load is already pending, and
        // the spinner is stopped by the list observer.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        loadData()
    }

    /**
     * The same request as initData, but with the view model's loading indicator turned off.
     */
    fun reloadDataWithoutLoading(){
        loadData(false)
    }

    private fun loadData(isShowLoading:Boolean = true) {
        if (isLoading) return
        isLoading = true
        val map = basePostBody()
        map["type"] = type
        mViewModel.getVoiceRoomList(map, isShowLoading)
    }

    override fun onViewClick() {
        adapter.setOnItemClickListener { adapter, view, position ->
            actionItem = adapter.data[position] as VoiceRoomInfoEntity
            val map = basePostBody()
            map["room_id"] = actionItem?.room_id ?: 0
            mViewModel.preEnterVoiceRoom(map)
        }
    }

    override fun registerVMObserve() {
        mViewModel.mVoiceRoomList.observe(this) {
            it.parseResult(onSuccess = {
                adapter.setNewInstance(it?.current_room_infos?.toMutableList())
            }, onError = { msg, _ ->
                toast(msg)
            })
            // Reset on both success and error so the next refresh can run. The refresh header is
            // finished with the request's success flag.
            isLoading = false
            requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(it.isSuccess())
        }
        // A bus event posted elsewhere refreshes this list, with the loading indicator shown.
        LiveEventBus.get("tab_click_refresh_voice_room_list", Boolean::class.java).observe(this) {
            initData()
        }
        // On success, the stored room, the hosting activity and the pre-enter result are passed
        // together to joinVoiceRoom.
        mViewModel.mPreEnterVoiceRoom.observe(this) {
            it.parseResult(onSuccess = {
                joinVoiceRoom(actionItem, activity, it)
            }, onError = { msg, _ ->
                actionItem = null
                toast(msg)
            })
        }
    }


    inner class InnerAdapter :
        BaseQuickAdapter<VoiceRoomInfoEntity, BaseViewHolder>(R.layout.rv_iv_voice_room_list) {

        init {
            addChildClickViewIds(com.tencent.qcloud.tuikit.tuiconversation.R.id.root_layout)
        }

        override fun convert(holder: BaseViewHolder, item: VoiceRoomInfoEntity) {
            holder.setText(R.id.tvName, item.room_name)
                .setText(R.id.tvCount, item.online_user_count.toString())
                .setText(R.id.tvOwnerNick, item.owner_nick_name)
                .setText(R.id.tag_tv, item.room_tag)
            // Both branches set visibility because rows are recycled, so a hidden tag must be
            // shown again for a later room that has one.
            if (item.room_tag.isNullOrBlank()) {
                holder.setVisible(R.id.tag_tv, false)
            } else {
                holder.setVisible(R.id.tag_tv, true)
            }
            // Cover images use an 8dp corner transform, and the default avatar is shown while the
            // image loads.
            val transform = CornerTransform(context, ScreenUtil.dip2px(8f))
            transform.setExceptCorner(false, false, true, true)
            Glide.with(context)
                .load(item.room_cover)
                .placeholder(R.drawable.default_avatar)
                .transform(transform)
                .into(holder.getView<ImageView>(R.id.ivBg))
        }

    }
}
