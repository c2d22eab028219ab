/*
 * Bottom-sheet gift dialog that lets the user send a gift from the shop grid or from their package
 * grid, and shows their wealth-level progress and coin balance. initData asks BarChatViewModel for
 * the gift config, and the config observer stores it in giftConig and calls updateUI to fill both
 * grids, the wealth area and the coin label. Tapping a gift calls sentGift, which resolves the
 * recipients and posts a signed request. The send-result observer then either opens recharge or
 * merges the reply into giftConig and refreshes. A local coin-purchase broadcast patches the
 * cached coin count; the receiver is registered in initView and removed in onDestroyView.
 */
package com.valrato.hole.ui.dialog

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.base.BaseDialogFragment
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.entity.bar.BarGiftEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatSeatItemEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.viewmodel.BarChatViewModel
import com.luck.picture.lib.thread.PictureThreadUtils
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.noober.background.view.BLView
import com.tencent.qcloud.tuicore.util.ScreenUtil

/**
 * The arguments pick the mode. seat or seatList shows the recipient picker, and a lone seat hides
 * select-all. call gives a fallback recipient, and a positive userID replaces any picked
 * recipients. roomID goes into config requests always but into send requests only when positive.
 */
class BarGiftShopDialog(
    private val call: BarCallEntity? = null,
    val isDrink:Boolean = false,
    private val seatList: List<VoiceRoomChatSeatItemEntity>? = null,
    private val seat: VoiceRoomChatSeatItemEntity? = null,
    val roomID: Int = 0,
    private val source:String? = null,
    private val userID: Int = 0
) : BaseDialogFragment() {

    /**
     * Built here, so this dialog instance has its own view model; both LiveData streams it exposes
     * are observed in initData.
     */
    private val mBarChatViewModel = BarChatViewModel()

    /**
     * Null until the first config result arrives; until then updateUI and updateRechargeTextView
     * do nothing, and coin broadcasts are dropped.
     */
    private var giftConig: BarGiftConfigEntity? = null // 商品配置，礼物信息，财富信息

    /**
     * Shop grid; a tap sends the gift with is_package 0.
     */
    private val shopAdapter: BarShopGiftAdapter by lazy {
        BarShopGiftAdapter(false) { gift ->
            sentGift(gift, false)
        }
    }

    /**
     * Package grid; it gets an empty view in initView and a spacer footer in updateUI, and a tap
     * sends the gift with is_package 1.
     */
    private val packageAdapter: BarShopGiftAdapter by lazy {
        BarShopGiftAdapter(true) { gift ->
            sentGift(gift, true)
        }
    }

    /**
     * Sent as get_user_ids. The picker callback replaces it wholesale, and sentGift may append the
     * call partner or replace it with userID.
     */
    private var userIDs = mutableListOf<Int>() // 收礼人

    private val userPickerAdapter: BarShopUserPickerAdapter by lazy {
        // The adapter's picked user ids become the recipient list.
        BarShopUserPickerAdapter({ pickedIDs, _ ->
            userIDs = pickedIDs
            // Unchecks select-all in the UI only, so the picker's own selection is kept. Example:
            // with 3 seats, unpicking one leaves 2 < 3 and the label turns to 全选. With no seatList
            // the bound is 0, so only an empty selection triggers it.
            if (userIDs.isEmpty() || userIDs.size < (seatList?.size ?: 0)) {
                updatePickAll(false, true)
            }

        },seatList,seat)
    }

    /**
     * Sets the toggle's selected state and label. With onlyUI true the adapter's selection is left
     * unchanged.
     */
    private fun updatePickAll(isAll: Boolean, onlyUI: Boolean = false) {
        requireView().findViewById<BLTextView>(R.id.tv_pick_all).isSelected = isAll
        if (requireView().findViewById<BLTextView>(R.id.tv_pick_all).isSelected) {
            if (!onlyUI) {
                userPickerAdapter.pickAll()
            }
            requireView().findViewById<BLTextView>(R.id.tv_pick_all).text = "取消全选"
        } else {
            if (!onlyUI) {
                userPickerAdapter.unpickAll()
            }
            requireView().findViewById<BLTextView>(R.id.tv_pick_all).text = "全选"
        }
    }

    var broadcastReceiver: BroadcastReceiver? = null

    @Suppress("INVISIBLE_SETTER")
    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        broadcastReceiver = object : BroadcastReceiver() {
            // Reads new_coin_count, defaulting to 0 when absent, into the cached config on the UI
            // thread, then refreshes the coin label.
            override fun onReceive(context: Context, intent: Intent) {
                PictureThreadUtils.runOnUiThread {
                    giftConig?.left_coin_num = intent.getIntExtra("new_coin_count", 0)
                    updateRechargeTextView()
                }
            }
        }
        var filter = IntentFilter()
        filter.addAction("ON_BUY_COIN_SUCCEEDED")
        // Registered once per view creation and unregistered in onDestroyView, so each view has at
        // most one live registration.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver!!, filter)
        requireView().findViewById<RecyclerView>(R.id.gift_shop_rv).layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.gift_shop_rv).adapter = shopAdapter
        requireView().findViewById<RecyclerView>(R.id.gift_package_rv).layoutManager = GridLayoutManager(requireContext(), 4)
        packageAdapter.setEmptyView(requireView().findViewById<RecyclerView>(R.id.gift_package_rv).let { commonEmptyView(it.context, it, "你的背包暂时是空的") })
        requireView().findViewById<RecyclerView>(R.id.gift_package_rv).adapter = packageAdapter
        // The picker row starts hidden and is shown only in the seat/seatList branch below.
        requireView().findViewById<LinearLayout>(R.id.ly_user_picker).gone()
        if (seat != null || seatList!=null) { // 打开的是用户视角的送礼，展示用户选择框
            requireView().findViewById<LinearLayout>(R.id.ly_user_picker).visible()
            requireView().findViewById<RecyclerView>(R.id.rv_users).layoutManager =  LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            requireView().findViewById<RecyclerView>(R.id.rv_users).adapter = userPickerAdapter
            var data = mutableListOf<VoiceRoomChatSeatItemEntity>()
            // A single seat takes precedence over seatList; the list is copied before it is handed
            // to the adapter.
            if (seat != null){
                data.add(seat)
            } else{
                if(seatList!=null){
                    data = seatList.toMutableList()
                }
            }
            userPickerAdapter.data = data
            userPickerAdapter.notifyDataSetChanged()
            requireView().findViewById<BLTextView>(R.id.tv_pick_all).visible()
            // With only one seat there is nothing to select all of, so the toggle is hidden again.
            if (seat != null){
                requireView().findViewById<BLTextView>(R.id.tv_pick_all).gone()
            }
            requireView().findViewById<BLTextView>(R.id.tv_pick_all).clickNoRepeat {
                // Flips the current state with onlyUI false, so the adapter picks or unpicks every
                // seat too.
                updatePickAll(!requireView().findViewById<BLTextView>(R.id.tv_pick_all).isSelected)
            }
        }
        requireView().findViewById<BLTextView>(R.id.shop_item_tv).clickNoRepeat { tabItemClick(it) }
        requireView().findViewById<BLTextView>(R.id.package_item_tv).clickNoRepeat { tabItemClick(it) }
        requireView().findViewById<BLLinearLayout>(R.id.left_coins_ly).clickNoRepeat {
            // A successful purchase reaches this dialog through the ON_BUY_COIN_SUCCEEDED
            // broadcast handled above.
            CoinRechargeDialog().show(parentFragmentManager, "")
        }
        // Starts on the shop tab, which also hides the package grid.
        tabItemClick(requireView().findViewById<BLTextView>(R.id.shop_item_tv))
        // The wealth content and empty tips stay hidden until updateUI decides which of them to
        // show.
        requireView().findViewById<LinearLayout>(R.id.wealth_content_ly).gone()
        requireView().findViewById<TextView>(R.id.wealth_empty_tips_tv).gone()
        requireView().findViewById<BLView>(R.id.package_item_red_point_v).gone()
    }

    /**
     * Resolution order matters. The call partner is added only when nothing is picked, and it
     * stays in userIDs for later sends. A positive userID then overrides everything. Example:
     * picked [5, 7] with userID 9 sends [9].
     */
    internal fun sentGift(gift: BarGiftEntity, isPackage: Boolean) {
        if (userIDs.isEmpty()) { // 取不到收礼人信息，从1v1通话中拿
            val user = call?.anotherUser()?.userID()
            if (user != null) {
                userIDs.add(user)
            }
        }
        if (userID > 0) {
            userIDs = mutableListOf(userID)
        }
        if (userIDs.isEmpty()) {
            toast("请先选择收礼人")
            return
        }
        // room_id is added only when positive and source only when non-empty; is_package tells the
        // server which grid the gift came from.
        val params = basePostBody().apply {
            put("get_user_ids", userIDs)
            put("gift_id", gift.gift_id)
            put("is_package", if (isPackage) 1 else 0)
            if (roomID > 0) {
                put("room_id", roomID)
            }
            if (!source.isNullOrEmpty()) {
                put("source", source)
            }
        }
        params.sign()
        mBarChatViewModel.sendBarGift(params)
    }

    /**
     * Ignores a tap on the already selected tab. Any view other than the shop tab is treated as
     * the package tab.
     */
    private fun tabItemClick(item: View) {
        if (item.isSelected) {
            return
        }
        if (item == requireView().findViewById<BLTextView>(R.id.shop_item_tv)) {
            requireView().findViewById<BLTextView>(R.id.shop_item_tv).isSelected = true
            requireView().findViewById<RecyclerView>(R.id.gift_shop_rv).visible()
            requireView().findViewById<BLTextView>(R.id.package_item_tv).isSelected = false
            requireView().findViewById<RecyclerView>(R.id.gift_package_rv).gone()
        } else {
            requireView().findViewById<BLTextView>(R.id.shop_item_tv).isSelected = false
            requireView().findViewById<RecyclerView>(R.id.gift_shop_rv).gone()
            requireView().findViewById<BLTextView>(R.id.package_item_tv).isSelected = true
            requireView().findViewById<RecyclerView>(R.id.gift_package_rv).visible()
            requireView().findViewById<BLView>(R.id.package_item_red_point_v).gone() // 礼物包页签不再展示点
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        // A reply with need_more_coin 1 opens recharge and shows a toast. Any other non-null reply
        // becomes the new giftConig. A null reply changes nothing, and failures only toast the
        // message.
        mBarChatViewModel.mSendBarGiftResult.observe(this) { it.parseResult({ barGiftConfigEntity ->
            if (barGiftConfigEntity?.need_more_coin == 1) { // 发送礼物失败 礼币不足与弹出充值页提示
                CoinRechargeDialog().show(parentFragmentManager, "")
                toast(R.string.chat_1v1_wine_coins_not_enough)
            } else {
                if (barGiftConfigEntity != null) {
                    // Keeps the cached gift lists when there are any, so only the reply's other
                    // fields, such as wealth and coin count, replace the cache. If nothing is
                    // cached yet, the reply's lists are used.
                    barGiftConfigEntity.package_gifts = giftConig?.package_gifts ?: barGiftConfigEntity.package_gifts
                    barGiftConfigEntity.gifts = giftConig?.gifts ?: barGiftConfigEntity.gifts // 礼物配置并没有变
                    giftConig = barGiftConfigEntity
                    // 礼物发送成功，更新数据
                    if (requireView().findViewById<BLTextView>(R.id.package_item_tv).isSelected) { // 如果在礼物包页签
                        // On the package tab, package counts may have changed, so the config is
                        // fetched again; the result reaches updateUI through the mBarGiftConfig
                        // observer.
                        mBarChatViewModel.getGiftConfig(basePostBody().apply {
                            put("room_id", roomID)
                            if(isDrink){
                                put("type","drink")
                            }
                        })
                    } else {
                        updateUI() // 如果在礼物商城页签
                    }
                }
            }
        }, { msg, code ->
            toast(msg)
        }) }
        // Only success is handled here; a failed config load leaves the previous giftConig and UI
        // in place.
        mBarChatViewModel.mBarGiftConfig.observe(this) { result ->
            result.parseResult({
                giftConig = it
                updateUI()
            })
        }
        // type is sent only for drink mode; room_id is sent even when it is 0.
        mBarChatViewModel.getGiftConfig(basePostBody().apply {
            put("room_id", roomID)
            if(isDrink){
                put("type","drink")
            }
        })
    }

    /**
     * Blank spacer, 30dp tall and as wide as getWidth(), so the last package row is not flush with
     * the bottom.
     */
    private fun createFooterView(): View {
        return TextView(requireContext()).apply {
            height = ScreenUtil.dip2px(30f)
            width = this@BarGiftShopDialog.getWidth()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateUI() {
        if (giftConig == null) {
            return
        }
        // A local snapshot, so the delayed progress lambda below uses the config of this call even
        // if the field is replaced meanwhile.
        val giftConig = giftConig!!
        shopAdapter.setList(giftConig.gifts)
        packageAdapter.setList(giftConig.package_gifts)
        if (!packageAdapter.hasFooterLayout()) {
            packageAdapter.addFooterView(createFooterView())
        }
        packageAdapter.notifyDataSetChanged()
        Glide.with(this).load(giftConig.wealth_img).into(requireView().findViewById<ImageView>(R.id.wealth_iv))
        // progress_width is a percentage of the background width. Example: 40 on a 500px
        // background gives 200px. The bar then grows from the left edge with an overshoot over
        // 300ms, and fillAfter keeps the end state.
        val updateProgress = {
            val progressTextView = requireView().findViewById<BLTextView>(R.id.wealth_level_progress_v)
            val bg = requireView().findViewById<BLTextView>(R.id.wealth_level_bg_v)
            val params = progressTextView.layoutParams as LinearLayout.LayoutParams
            params.width = (giftConig.progress_width * bg.width / 100.0).toInt()
            progressTextView.layoutParams = params
            progressTextView.clearAnimation()
            progressTextView.startAnimation(ScaleAnimation(0f, 1f, 1f, 1f).apply {
                interpolator = OvershootInterpolator()
                duration = 300
                fillAfter = true
            })
        }
        // The retry happens only once. If the background still has no width after 200ms, the bar
        // is set to 0px. The view check skips the update when the dialog's view is already gone.
        if (requireView().findViewById<BLTextView>(R.id.wealth_level_bg_v).width <= 0) { // 进度背景尚未完成测量，延迟200ms再更新进度
            requireView().findViewById<BLTextView>(R.id.wealth_level_progress_v)?.postDelayed({
                if (view != null) {
                    updateProgress()
                }
            }, 200)
        } else {
            updateProgress()
        }
        requireView().findViewById<TextView>(R.id.wealth_level_tips_tv).text = giftConig.wealth_up_des
        // A null or blank empty_wealth_des means the user has wealth data; otherwise that text
        // replaces the content area.
        if (giftConig.empty_wealth_des.isNullOrBlank()) { // 接口返回数据决定财富是否为空
            requireView().findViewById<TextView>(R.id.wealth_empty_tips_tv).gone()
            requireView().findViewById<LinearLayout>(R.id.wealth_content_ly).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.wealth_content_ly).gone()
            requireView().findViewById<TextView>(R.id.wealth_empty_tips_tv).visible()
            requireView().findViewById<TextView>(R.id.wealth_empty_tips_tv).text = giftConig.empty_wealth_des
        }
        updateRechargeTextView()
    }

    private fun updateRechargeTextView() {
        val giftConig = giftConig
        if (giftConig != null) {
            requireView().findViewById<TextView>(R.id.left_coins_tv)?.let {
                // A positive balance shows the count followed by the coin name, for example 120
                // plus the name. Zero or less shows the recharge label instead.
                it.text = if (giftConig.left_coin_num > 0)  "${giftConig.left_coin_num}${getString(R.string.app_wine_coin_name)}" else getString(R.string.recharge_label)
            }

        }
    }

    /**
     * Unregisters before super so requireContext is still available; clearing the field stops a
     * repeated destroy from unregistering twice.
     */
    override fun onDestroyView() {
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
        broadcastReceiver = null
        super.onDestroyView()
    }

    override fun layoutId(): Int {
        return R.layout.dialog_bar_gift_shop
    }

    /**
     * Anchors the dialog to the bottom of the screen.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isCancelable(): Boolean {
        return true
    }

}
