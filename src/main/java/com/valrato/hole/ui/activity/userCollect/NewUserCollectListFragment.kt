/*
 * Shows one tab of collected users: either grouped collection sections or a paged list of users,
 * chosen by the fragment arguments, with an optional horizontal strip of chatting seats and an
 * optional quick-match panel above it. A refresh resets currentPage and asks
 * UserCollectTabViewModel for page 1. The mUserCollectList observer then fills the active adapter
 * and advances the page, which the next load-more request sends. Seat and match data come from a
 * separately held BarTabViewModel whose LiveData results are handled in registerVMObserve. A match
 * request that succeeds starts a one-second Timer that counts down, rotates the avatar row and
 * hides the panel when time runs out or the match is cancelled.
 */
package com.valrato.hole.ui.activity.userCollect

import android.Manifest
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.style.ReplacementSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMFragment
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.userCollect.UserCollectItemEntity
import com.valrato.hole.entity.userCollect.UserCollectUserEntity
import com.valrato.hole.entity.vip.BarMatchVipInfo
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.visible
import com.valrato.hole.ui.activity.user.PersonalInfoActivity
import com.valrato.hole.ui.dialog.MatchBarAgeDlg
import com.valrato.hole.ui.dialog.MatchBarGenderDlg
import com.valrato.hole.ui.dialog.MatchBarIntentDlg
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.fragment.BarChattingAdapter
import com.valrato.hole.utils.onEvent
import com.valrato.hole.viewmodel.BarTabViewModel
import com.valrato.hole.viewmodel.MatchInfoEntity
import com.valrato.hole.viewmodel.MatchTypeEntity
import com.valrato.hole.viewmodel.UserCollectTabViewModel
import com.google.android.material.imageview.ShapeableImageView
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.noober.background.view.BLFrameLayout
import com.noober.background.view.BLLinearLayout
import com.permissionx.guolindev.PermissionX
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.wuyr.activitymessenger.startActivity

import java.util.Timer
import java.util.TimerTask

class NewUserCollectListFragment : BaseVMFragment<UserCollectTabViewModel>() {

    /**
     * Collection category sent with every list request; 0 when the argument is absent.
     */
    private val categoryId by lazy { requireArguments().getInt("category_id", 0) }
    /**
     * Chooses the mode: true uses the section adapter and opens a group on click, false uses the
     * paged user adapter and opens a profile.
     */
    internal val isCollect by lazy { requireArguments().getBoolean("is_collect", false) }
    /**
     * The chatting-seat strip is shown and its seats fetched only when the "type" argument equals
     * "nearby".
     */
    private val isShowChattingUsers by lazy { requireArguments().getString("type") == "nearby" }
    private val isShowMatch by lazy {
        false
    }

    internal val userAdapter by lazy {
        UserCollectUserAdapter()
    }

    /**
     * Created in initView only in collect mode, so it stays null in user-list mode and every
     * access goes through ?.
     */
    internal var collectAdapter: NewUserCollectSectionAdapter? = null


    /**
     * Next page to request. loadData resets it to 1 and each successful user-list response
     * increments it, so load-more asks for the page after the last one shown.
     */
    private var currentPage = 1
    internal val chattingAdapter: BarChattingAdapter by lazy { BarChattingAdapter() }
    internal var matchInfo: MatchInfoEntity? = null
    /**
     * Set after a cancel request is sent and cleared by either cancel result or a successful
     * match, so repeated taps on the cancel icon send one request at a time.
     */
    internal var isCanceling = false
    internal var chattingSeats: List<BarSeatEntity>? = null
    /**
     * Filter ids picked in the gender, age and intent dialogs; each match request sends whatever
     * value they hold at that moment.
     */
    private var sex_condition_id = ""
    private var age_condition_id = ""
    private var intent_condition_id = ""
    private val mBarTabVM = BarTabViewModel()
    /**
     * Guard for refreshData: while true, further refreshes skip the seat and match-info requests.
     */
    internal var isLoadingData = false
    private val vipKind by lazy { requireArguments().getInt("vip_kind", 0) }
    /**
     * A positive vip_kind switches loading to vipFreeUserCollect and turns load-more into an
     * immediate no-more-data state.
     */
    private val isBarTabVip by lazy { vipKind > 0 }

    /**
     * Sent unchanged as the open_and_match field of each match request.
     */
    internal var open_and_match = 0

    /**
     * 静默刷新数据，不显示loading动画
     */
    fun refreshWithoutLoading() {
        // Also resets currentPage to 1 through loadData, so the list is replaced rather than
        // appended.
        loadData(false)
    }

    /**
     * Reloads with the loading indicator only if the adapter for the current mode holds no rows; a
     * null collectAdapter also counts as empty.
     */
    fun loadDataIfEmpty() {
        val isEmpty = if (isCollect) {
            collectAdapter?.data.isNullOrEmpty()
        } else {
            userAdapter.data.isNullOrEmpty()
        }
        if (isEmpty) {
            loadData(true)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (isShowMatch) {
            requireView().findViewById<LinearLayout>(R.id.ly_match_container).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_match_container).gone()
        }
        if (isShowChattingUsers) {
            requireView().findViewById<BLFrameLayout>(R.id.chatting_container_fl).visible()
        } else {
            requireView().findViewById<BLFrameLayout>(R.id.chatting_container_fl).gone()
        }

        // Pull-to-refresh reloads page 1 quietly; the list observer ends the refresh animation
        // with the request's success flag.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener { loadData(false) }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnLoadMoreListener {
            // The VIP list is fetched in one call by loadData, so there is never a next page to
            // ask for.
            if (isBarTabVip) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            // Requests currentPage, which the observer has already moved past the last page it
            // received: after page 1 arrives currentPage is 2, so this asks for page 2.
            mViewModel.userCollectListNew(
                basePostBody().apply {
                    put("collect_category_id", categoryId)
                    put("page", currentPage)
                },
            )
        }

        // Load-more is switched on here only for the user list; collect mode replaces its whole
        // list on each response and never advances the page.
        if (!isCollect) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).setEnableLoadMore(true)
        }

        requireView().findViewById<RecyclerView>(R.id.bar_chat_chatting_ry).run {
            chattingAdapter.mLayoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
            layoutManager = chattingAdapter.mLayoutManager
            // Adds an 8dp left gap to every seat except the first, so spacing appears only between
            // items.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // spacing between horizontal chatting items
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = ScreenUtils.dip2px(context, 8f)
                    }
                }
            })
            adapter = chattingAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvRecycle).run {
            layoutManager = LinearLayoutManager(requireContext())
            // Both modes share the vertical layout manager and the same empty view; only the
            // adapter differs.
            if (isCollect) {
                collectAdapter = NewUserCollectSectionAdapter()
                adapter = collectAdapter
                collectAdapter?.setEmptyView(
                    commonEmptyView(
                        context, this, "还没有任何内容～", R.drawable.search_img_nor
                    )
                )
            } else {
                adapter = userAdapter
                userAdapter.setEmptyView(
                    commonEmptyView(
                        context, this, "还没有任何内容～", R.drawable.search_img_nor
                    )
                )
            }

        }
    }

    override fun initData() {
        loadData(true)
    }

    /**
     * Resets paging and then takes one of two paths: the VIP path asks only for the VIP list and
     * returns, skipping refreshData, while the normal path asks for page 1 and then refreshes
     * seats and match info.
     */
    private fun loadData(showLoading: Boolean = true) {
        currentPage = 1
        if (isBarTabVip) {
            mViewModel.vipFreeUserCollect(basePostBody().apply {
                put("vip_kind", vipKind)
            }, showLoading)
            return
        }
        mViewModel.userCollectListNew(basePostBody().apply {
            put("collect_category_id", categoryId)
            put("page", currentPage)
        }, showLoading)
        // Runs after the list request, so seats and match info are refreshed on every normal load,
        // subject to the isLoadingData guard.
        refreshData()
    }

    override fun onViewClick() {
        if (isCollect) {
            collectAdapter?.setOnItemClickListener { adapter, view, position ->
                // Each row holds its collection's group id; the list screen loads the rest.
                val item = (adapter.data[position] as NewUserCollectSection).item ?: return@setOnItemClickListener
                startActivity<UserCollectUserListActivity>("collect_group_id" to item.collect_group_id)
            }
        } else {
            // Opens the tapped user's profile, passing the user id as a string and the collection
            // group it came from.
            userAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as UserCollectUserEntity
                startActivity<PersonalInfoActivity>(
                    "userId" to item.user_id.toString(),
                    "source" to "collect_subscribe",
                    "from_collect_id" to item.collect_group_id
                )
            }

        }

        // Ignores taps while a cancel is pending; the flag is cleared by the mCancelMatchBar
        // observer.
        requireView().findViewById<ImageView>(R.id.quick_meet_cancel_tv).clickNoRepeat {
            if (!isCanceling) {
                cancelQuickMatch()
                isCanceling = true
            }
        }


        requireView().findViewById<View>(R.id.match_voice_ly).clickNoRepeat {
            // The four tiles map to match_types indexes 0 to 3; a missing entry or unloaded
            // matchInfo yields null, and startQuickMatch then does nothing.
            val item = matchInfo?.match_types?.getOrNull(0)
            startQuickMatch(item)
        }

        requireView().findViewById<View>(R.id.match_text_ly).clickNoRepeat {
            val item = matchInfo?.match_types?.getOrNull(1)
            startQuickMatch(item)
        }
        requireView().findViewById<View>(R.id.match_qa_ly).clickNoRepeat {
            val item = matchInfo?.match_types?.getOrNull(2)
            startQuickMatch(item)
        }
        requireView().findViewById<View>(R.id.match_risk_ly).clickNoRepeat {
            val item = matchInfo?.match_types?.getOrNull(3)
            startQuickMatch(item)
        }

        requireView().findViewById<BLLinearLayout>(R.id.ly_match_gender).clickNoRepeat {
            // Filter dialogs open only after match info has loaded; each callback keeps the chosen
            // condition id and discards the display text.
            this@NewUserCollectListFragment.matchInfo?.let {
                MatchBarGenderDlg(
                    requireContext(),
                    R.style.Theme_NoWiredStrapInNavigationBar
                ).show(it, { text, condition_id ->
                    sex_condition_id = condition_id
                })
            }
        }

        requireView().findViewById<BLLinearLayout>(R.id.ly_match_age).clickNoRepeat {
            this@NewUserCollectListFragment.matchInfo?.let {
                MatchBarAgeDlg(
                    requireContext(),
                    R.style.Theme_NoWiredStrapInNavigationBar
                ).show(it, { text, condition_id ->
                    age_condition_id = condition_id
                })
            }
        }

        requireView().findViewById<BLLinearLayout>(R.id.ly_match_intent).clickNoRepeat {
            this@NewUserCollectListFragment.matchInfo?.let {
                MatchBarIntentDlg(
                    requireContext(),
                    R.style.Theme_NoWiredStrapInNavigationBar
                ).show(it, { text, condition_id ->
                    intent_condition_id = condition_id
                })
            }
        }
    }

    /**
     * Sends a match request for the chosen type with the current filters. Types whose need_voice
     * is 1 need RECORD_AUDIO first; any other value starts at once.
     */
    private fun startQuickMatch(scene: MatchTypeEntity?) {
        if (scene == null) return

        // Local helper so that the direct path and the permission-granted callback send the same
        // request and log the same event.
        fun startMatch(): String? {
            onEvent(context, "start_match", "发起匹配", 1)
            mBarTabVM.matchBar(basePostBody().apply {
                put("source", "bar_tab")
                put("type", scene.type)
                put("sex_condition_id", sex_condition_id)
                put("age_condition_id", age_condition_id)
                put("intent_condition_id", intent_condition_id)
                put("open_and_match", open_and_match) //开局匹配
            })

            return scene.type
        }

        when (scene.need_voice) {
            1 -> if (PermissionX.isGranted(MyApplication.app, Manifest.permission.RECORD_AUDIO)) {
                startMatch()
            } else {
                // When the permission is missing, a dialog explains why, and only its grant button
                // leads to the system permission request.
                MyDialogs(MyApplication.app.curAct!!).show(
                    getString(R.string.please_authorize_microphone_access_first),
                    getString(R.string.chat_with_voice),
                    getString(R.string.my_button_cancel),
                    null,
                    getString(R.string.my_button_grant)
                ) {
                    // On grant the match starts; on denial only a toast is shown and no request is
                    // sent.
                    PermissionX.init(this)
                        .permissions(Manifest.permission.RECORD_AUDIO)
                        .request { allGranted, grantedList, deniedList ->
                            if (allGranted) startMatch()
                            if (!allGranted) {
                                ToastUtil.toastShortMessage(getString(R.string.recording_permission_is_required_for_voice_chat))
                            }
                        }
                }
            }

            else -> startMatch()
        }
    }

    private fun cancelQuickMatch() {
        mBarTabVM.cancelMatchBar()
    }

    private var meetTimer: Timer? = null

    /**
     * Stops the countdown, hides the matching panel and marks the cached match info as no longer
     * matching; it runs both on timeout and after a successful cancel.
     */
    internal fun stopQuickMeet() {
        meetTimer?.cancel()
        meetTimer = null
        requireView().findViewById<LinearLayout>(R.id.quick_meet_ly).gone()
        matchInfo?.is_in_match = 0
    }

    /**
     * Avatar size and alpha shrink with the distance from the selected index.
     */
    class MatchAvatarAdapter(
        layoutResId: Int = R.layout.rv_iv_matching_layout,
        private var selectedIndex: Int
    ) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

        /**
         * The row count is at most seven, and never more than the number of URLs set.
         */
        override fun getDefItemCount(): Int = minOf(7, data.size)

        /**
         * Size and alpha depend only on the distance between this row and selectedIndex. With
         * selectedIndex 3 and seven rows, positions 0 to 6 have distances 3, 2, 1, 0, 1, 2, 3,
         * giving 29, 36, 43, 50, 43, 36 and 29 dp.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            // The position is looked up from the item value rather than taken from the holder.
            val abs1 = Math.abs(getItemPosition(item) - selectedIndex)
            when (abs1) {
                0 -> {
                    val size = ScreenUtils.dip2px(context, 50F)
                    holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar).alpha = 1F
                    Glide.with(context)
                        .load(item).apply(RequestOptions().override(size, size))
                        .into(holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar))
                }

                1 -> {
                    val size = ScreenUtils.dip2px(context, 43F)
                    holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar).alpha = 0.8F
                    Glide.with(context).load(item)
                        .apply(RequestOptions().override(size, size))
                        .into(holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar))
                }

                2 -> {
                    val size = ScreenUtils.dip2px(context, 36f)
                    holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar).alpha = 0.6F
                    Glide.with(context).load(item)
                        .apply(RequestOptions().override(size, size))
                        .into(holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar))
                }
                3 -> {
                    val size = ScreenUtils.dip2px(context, 29F)
                    holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar).alpha = 0.4F
                    Glide.with(context)
                        .load(item).apply(RequestOptions().override(size, size))
                        .into(holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar))
                }
                else -> {
                    val size = ScreenUtils.dip2px(context, 24f)
                    holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar).alpha = 0.4F
                    Glide.with(context)
                        .load(item)
                        .apply(RequestOptions().override(size, size))
                        .into(holder.itemView.findViewById<ShapeableImageView>(R.id.iv_avatar))
                }
            }
        }

        /**
         * Moves the URL at position to the end of the list instead of dropping it. From [a, b, c,
         * d], position 0 gives [b, c, d, a]; a position at or past the end leaves the list
         * unchanged.
         */
        fun removeItemAt(position: Int) {
            if (position >= data.size) {
                return
            }
            // The caller must refresh the view, because the list is changed directly and no notify
            // call happens here.
            data.add(data.removeAt(position))
        }
    }

    /**
     * Draws text with a coloured line under it. The default is red and 10 pixels thick; the stroke
     * is centred on the descent line, so half of it falls below that line.
     */
    class InnerUnderlineSpan(
        private val underlineColor: Int = Color.RED,
        private val underlineThickness: Float = 10f
    ) : ReplacementSpan() {

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Width is the measured text width and the font metrics are left untouched, so the
            // span keeps the normal line height and the underline can reach below the line.
            return paint.measureText(text, start, end).toInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // These three paint settings are saved because the same Paint is passed on to the
            // surrounding text; if they were not restored, later text would be drawn in the
            // underline's style.
            val originalColor = paint.color
            val originalStyle = paint.style
            val originalStrokeWidth = paint.strokeWidth

            // 设置画笔为下划线样式
            paint.color = underlineColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = underlineThickness

            // 绘制下划线
            canvas.drawLine(
                x,
                y + paint.descent(),
                x + paint.measureText(text, start, end),
                y + paint.descent(),
                paint
            )

            // 恢复原来的画笔样式，然后绘制文本
            paint.color = originalColor
            paint.style = originalStyle
            paint.strokeWidth = originalStrokeWidth
            // Text is drawn after the line, so the glyphs sit on top of the underline where they
            // overlap.
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
        }
    }

    /**
     * Sends the chatting-seat request when the strip is shown and the match-info request when the
     * panel is shown, setting isLoadingData so that overlapping refreshes do not repeat them.
     */
    private fun refreshData() {
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        if (isShowChattingUsers) mBarTabVM.getBarChattingSeatList()
        if (isShowMatch) mBarTabVM.getBarMatchInfo()
    }

    /**
     * Binds every LiveData result to the fragment lifecycle; success and error branches are split
     * by parseResult.
     */
    override fun registerVMObserve() {
        mBarTabVM.run {
            // This LiveData has two observers and both run on every emission. This one stores the
            // seats, shows the strip with its count and clears the loading flag; the one further down fills the adapter.
            mBarChattingSeatList.observe(this@NewUserCollectListFragment) {
                it.parseResult(ChattingSeatsObserver(this@NewUserCollectListFragment), LoadingErrorObserver(this@NewUserCollectListFragment))
            }
            // After location info uploads, the seat list is fetched again; upload errors are
            // ignored.
            mUploadLocationInfo.observe(this@NewUserCollectListFragment) {
                it.parseResult({ mBarTabVM.getBarChattingSeatList() }, { _, _ -> })
            }
            mCheckUserIdVerify.observe(this@NewUserCollectListFragment) {
                it.parseResult({ }, UnverifiedErrorObserver(this@NewUserCollectListFragment))
            }
            // Caches the match info for the tiles and filter dialogs and fills up to four tiles,
            // skipping any index the response lacks.
            mBarMatchInfo.observe(this@NewUserCollectListFragment) {
                it.parseResult({ info ->
                    matchInfo = info
                    info?.match_types?.getOrNull(0)?.let { type ->
                        updateMatchTypeUI(requireView().findViewById(R.id.match_voice_ly), type)
                    }
                    info?.match_types?.getOrNull(1)?.let { type ->
                        updateMatchTypeUI(requireView().findViewById(R.id.match_text_ly), type)
                    }
                    info?.match_types?.getOrNull(2)?.let { type ->
                        updateMatchTypeUI(requireView().findViewById(R.id.match_qa_ly), type)
                    }
                    info?.match_types?.getOrNull(3)?.let { type ->
                        updateMatchTypeUI(requireView().findViewById(R.id.match_risk_ly), type)
                    }
                })
            }
            // On error the strip is cleared by setting a null list.
            mBarChattingSeatList.observe(this@NewUserCollectListFragment) {
                it.parseResult({ seats ->
                    chattingAdapter.setList(seats)
                }, { _, _ ->
                    chattingAdapter.setList(null)
                })
            }
            // A successful pre-call refreshes the seats; error toasts appear only while the
            // fragment is attached.
            mPreCallBarCall.observe(this@NewUserCollectListFragment) {
                it.parseResult({ mBarTabVM.getBarChattingSeatList() }, { msg, _ ->
                    if (isAdded) ToastUtil.toastShortMessage(msg)
                })
            }
            mCallingBarCall.observe(this@NewUserCollectListFragment) {
                it.parseResult({ }, { msg, _ ->
                    if (isAdded) ToastUtil.toastShortMessage(msg)
                })
            }
            // A successful match also clears isCanceling, and the countdown starts only when the
            // response carries data.
            mMatchBar.observe(this@NewUserCollectListFragment) {
                (it).parseResult({ info ->
                    isCanceling = false
                    info?.let { showMatchAnimation(it) }
                }, { msg, _ ->
                    if (isAdded) ToastUtil.toastShortMessage(msg)
                })
            }
            // Both outcomes clear isCanceling so the cancel icon works again; only success stops
            // the countdown.
            mCancelMatchBar.observe(this@NewUserCollectListFragment) {
                (it).parseResult({
                    isCanceling = false
                    stopQuickMeet()
                }, { msg, _ ->
                    isCanceling = false
                    ToastUtil.toastShortMessage(msg)
                })
            }
        }
        // In collect mode each response replaces the list, wrapping every user as a non-header
        // section. In user-list mode page 1 replaces the rows, later pages append, and a null page
        // appends nothing.
        mViewModel.mUserCollectList.observe(this) {
            it.parseResult({ list ->
                if (isCollect) {
                    collectAdapter?.setList(list?.online_users?.map { NewUserCollectSection(false, item = it) })
                } else {
                    // Comparing with 1 before the increment decides replace or append: loadData
                    // sets 1, so a refresh replaces and a load-more after it appends.
                    if (currentPage == 1) userAdapter.setList(list?.online_users) else userAdapter.addData(list?.online_users.orEmpty())
                    currentPage++
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore()
            }, { _, _ ->
                requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishLoadMore(false)
            })
            // Runs for both outcomes, so the pull-to-refresh animation always ends, marked failed
            // when the request failed.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh(it.isSuccess())
        }
    }

    /**
     * Expects the tile to contain the three child views looked up here. Glide is bound to the
     * fragment, so the image load follows its lifecycle, and the tile's click is set again to
     * start this exact type.
     */
    internal fun updateMatchTypeUI(ly: View, item: MatchTypeEntity) {
        val gameIv = ly.findViewById<ImageView>(R.id.game_bg_iv)
        val gameNameTv = ly.findViewById<TextView>(R.id.game_name_tv)
        val gameTypeTv = ly.findViewById<TextView>(R.id.game_des_tv)
        Glide.with(this).load(item.bg_img).into(gameIv)
        gameNameTv.text = item.title
        gameTypeTv.text = item.des
        ly.clickNoRepeat {
            startQuickMatch(item)
        }
    }

    private lateinit var avatarAdapter: MatchAvatarAdapter
    /**
     * Does nothing when there are no avatars. Otherwise it shows the panel, builds a new avatar
     * row highlighting index 3 and starts a countdown from max_match_sec, or from 60 when that is
     * 0 or less.
     */
    internal fun showMatchAnimation(info: BarMatchVipInfo) {
        val avatars = info.user_heads
        if (avatars.isEmpty()) return
        requireView().findViewById<LinearLayout>(R.id.quick_meet_ly).visible()
        // Local var captured by the timer task; it is changed only inside the UI-thread block, so
        // the ticks never update it concurrently.
        var remainingSeconds = if (info.max_match_sec > 0) info.max_match_sec else 60
        val matchMsg = info.match_note.ifEmpty { getString(R.string.chat_1v1_matching_title) }

        val rv = requireView().findViewById<RecyclerView>(R.id.rv_list)
        avatarAdapter = MatchAvatarAdapter(selectedIndex = 3)
        rv.adapter = avatarAdapter
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
        avatarAdapter.setList(avatars)

        // Cancels any earlier countdown so that one timer at a time drives the panel.
        meetTimer?.cancel()
        meetTimer = Timer()
        // Starts at once and then runs every 1000 ms on the Timer's own thread; each tick hands
        // its work to the UI thread because it touches views.
        meetTimer!!.schedule(object : TimerTask() {
            override fun run() {
                PictureThreadUtils.runOnUiThread {
                    // A tick queued after the view is destroyed ends here, because requireView
                    // would throw.
                    if (view == null) return@runOnUiThread
                    // Decremented before display, so the first tick of a 60-second match shows
                    // 00:59, and a value of 125 shows 02:04 after the first tick.
                    remainingSeconds -= 1
                    if (remainingSeconds <= 0) {
                        stopQuickMeet()
                        return@runOnUiThread
                    }
                    requireView().findViewById<TextView>(R.id.quick_meet_detail_tv).text =
                        "$matchMsg ${String.format("%02d:%02d", remainingSeconds / 60, remainingSeconds % 60)}"
                    // rotate the avatars so the highlighted one changes every tick
                    avatarAdapter.removeItemAt(0)
                    // The whole list changes on each rotation, so every row is rebound; with more
                    // than seven URLs the hidden ones move into view over time.
                    avatarAdapter.notifyDataSetChanged()
                }
            }
        }, 0, 1000)
    }

    /**
     * Cancels the countdown before the view goes away so no more ticks are queued for it.
     */
    override fun onDestroyView() {
        meetTimer?.cancel()
        meetTimer = null
        super.onDestroyView()
    }

    /**
     * Layout inflated by the base fragment; initView and the click setup look up their views in
     * it.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_user_collect_list
    }
}
