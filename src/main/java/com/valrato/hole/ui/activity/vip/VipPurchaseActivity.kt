/*
 * Shows the VIP purchase screen and turns the user's choices into signed order requests. onCreate
 * wires the views, registers view model observers and then sends a signed product info request
 * built from intent extras. setupUI reads vipProductInfo to fill the tabs, member avatars, reviews
 * and pre-purchase text, and it preselects a tab. Picking a tab runs onSelectVipInfo, which stores
 * curVipInfo, switches gold or diamond styling and selects a good. onSelectGoodInfo keeps exactly
 * one good marked select 1 and updates the bottom bar, and buy reads that good plus paytype to
 * build the order. The loading dialog follows the view model's loading LiveData.
 */
package com.valrato.hole.ui.activity.vip

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrato.hole.R
import com.valrato.hole.entity.vip.AppVipV3Info
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.checkAppInstalled
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.utils.IntentUtils
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.viewmodel.VipViewModel
import com.valrato.hole.widget.AlertDialog
import com.valrato.hole.widget.autolink.AutoLinkTextView
import com.valrato.hole.widget.autolink.MODE_CUSTOM
import com.gyf.immersionbar.ImmersionBar
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView

class VipPurchaseActivity : AppCompatActivity() {

    lateinit var mViewModel: VipViewModel
    /**
     * Null until product info arrives. While it is null, setupUI returns at once and the close
     * icon simply finishes.
     */
    internal var vipProductInfo: AppVipV3Info? = null
    /**
     * True only until the first onResume, so the slide-in transition plays once and not on every
     * return to the screen.
     */
    private var isCreate = true

    private val vipTabAdapter by lazy {
        VipTabAdapter()
    }

    private val vipRightsAdapter by lazy {
        VipRightsAdapter()
    }

    private val vipOtherRightsAdapter by lazy {
        VipOtherRightsAdapter()
    }

    private val vipUserAvatarsAdapter by lazy {
        VipUserAvatarsAdapter()
    }

    private val vipUserFeedbackAdapter by lazy {
        VipUserFeedbackAdapter()
    }

    /**
     * Assigned in initView. onSelectVipInfo and onSelectGoodInfo read it, so they must not run
     * before initView.
     */
    private lateinit var goodsAdapter: PurchaseProductAdapter

    private val vipSource by lazy {
        intent.getStringExtra("vip_source")
    }

    private val vipItemName by lazy {
        intent.getStringExtra("vip_item_name")
    }

    /**
     * 0 is the default when the extra is absent, and the field is only sent in requests when it is
     * above 0.
     */
    private val receive_user_id by lazy {
        intent.getIntExtra("receive_user_id", 0)
    }

    /**
     * Like receive_user_id, it is only sent when above 0, so a missing extra adds nothing to the
     * request.
     */
    private val need_vip_kind by lazy {
        intent.getIntExtra("need_vip_kind", 0)
    }

    internal val toastMessage by lazy {
        intent.getStringExtra("need_vip_toast")
    }

    // 应用市场评分状态
    internal val scoreByAppMarketStatus = getSpValue(
        "SaveSpKey",
        "has_scored_by_app_market",
        0
    ) as Int

    // 是否关注了公众号
    internal val focusWechatOAStatus = getSpValue(
        "SaveSpKey",
        "has_focused_wechat_oa",
        0
    ) as Int


    /**
     * Order matters: the status bar and orientation are set before super.onCreate. Observers are
     * registered in createVM before initData sends the request, and the adapters exist by then, so
     * the result always has views to fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 沉浸式状态栏
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .init()

        if (Build.VERSION.SDK_INT != 26) { // Android 8.0 上不设置屏幕方向
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        createVM()
        initView(savedInstanceState)
        onViewClick()
        initData()
    }


    fun layoutId(): Int {
        return R.layout.activity_vip_purchase_item_v3
    }

    /**
     * Only wires lists, listeners and click handlers. No data is shown until setupUI runs.
     */
    fun initView(savedInstanceState: Bundle?) {
        val protocolText = "树洞小酒馆会员协议"
        findViewById<AutoLinkTextView>(R.id.protocol_link_tv).apply {
            addAutoLinkMode(
                MODE_CUSTOM(protocolText)
            )
            setCustomModeColor(Color.parseColor("#FFFFFF"))
            text = "成为会员即表示同意树洞小酒馆会员协议"
            // Only a tap on the custom protocol span opens the web page, and any other matched
            // link is ignored.
            onAutoLinkClick { item ->
                if (item.originalText == protocolText) {
                    IntentUtils.start2WebActivity(this@VipPurchaseActivity, protocolText)
                }
            }
        }

        findViewById<RecyclerView>(R.id.purchase_rv).apply {
            this@VipPurchaseActivity.goodsAdapter = PurchaseProductAdapter()
            adapter = goodsAdapter
            // Three goods per row.
            layoutManager = GridLayoutManager(this@VipPurchaseActivity, 3)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // 4dp converted to pixels and applied on every side. At density 3.0 that is
                    // 12px per side, so neighbouring goods end up 8dp apart.
                    val space = (context.resources.displayMetrics.density * 4).toInt()
                    outRect.set(space, space, space, space)
                }
            })

            // The position indexes goodsAdapter.data, which onSelectGoodInfo walks to move the
            // single selection.
            this@VipPurchaseActivity.goodsAdapter.setOnItemClickListener { adapter, view, position ->
                onSelectGoodInfo(position)
            }
        }

        findViewById<RecyclerView>(R.id.rv_rights).apply {
            adapter = vipRightsAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }

        findViewById<RecyclerView>(R.id.rv_tab).apply {
            adapter = vipTabAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Keeps a single selected tab: the tapped one gets select 1 and all others get 0.
            // onSelectVipInfo then rebuilds the goods and rights for it before the tab strip
            // redraws.
            vipTabAdapter.setOnItemClickListener { adapter, view, position ->
                vipTabAdapter.data.forEachIndexed { index, vipInfo ->
                    vipInfo.select = if (index == position) 1 else 0
                }
                onSelectVipInfo(vipTabAdapter.data[position])
                vipTabAdapter.notifyDataSetChanged()
            }
        }

        findViewById<RecyclerView>(R.id.rv_other_rights).apply {
            adapter = vipOtherRightsAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }

        findViewById<RecyclerView>(R.id.rv_user_avatars).apply {
            adapter = vipUserAvatarsAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }

        findViewById<RecyclerView>(R.id.rv_user_feedback).apply {
            adapter = vipUserFeedbackAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }

        // When product info is loaded, the user is not a diamond VIP and has_twice_buy_alert is
        // above 0, a second-chance offer dialog replaces closing. Any other case falls through to
        // finish.
        findViewById<ImageView>(R.id.iv_close).clickNoRepeat {
            vipProductInfo?.let { info ->
                if (!UserInfoManger.instance.isDiamondVip &&
                    info.has_twice_buy_alert > 0
                ) {
                    MyDialogs(this).show(
                        info.twice_buy_title,
                        info.twice_buy_des,
                        "放弃优惠",
                        {
                            // Declining the offer closes the screen.
                            finish()
                        },
                        "购买",
                        {
                            if (checkCanBuy()) {
                                val map = basePostBody()
                                // The offer orders twice_buy_vip_good_id under
                                // twice_buy_vip_source, not the selected good or the intent's
                                // source.
                                map["vip_source"] = info.twice_buy_vip_source

                                if (receive_user_id > 0) {
                                    map["receive_user_id"] = receive_user_id
                                }

                                map["vip_good_id"] = info.twice_buy_vip_good_id

                                // pay_method is only added for Alipay. With paytype 0 the field is
                                // left out, and the toggle labels that case WeChat.
                                if (paytype == 1) {
                                    map["pay_method"] = "alipay"
                                }
                                map.sign()
                                mViewModel.getWXPurchaseContent(map)
                            }
                        }
                    )
                    // Returns without finishing, so the screen stays open behind the dialog.
                    return@clickNoRepeat
                }
            }
            finish()
        }

        // Toggles paytype between 0 and 1 and keeps the label in step. checkCanBuy and every order
        // request read paytype at the time of the tap.
        findViewById<BLTextView>(R.id.tv_pay_type).clickNoRepeat {
            if (paytype == 0) {
                paytype = 1
                findViewById<BLTextView>(R.id.tv_pay_type).text = "支付宝"
            } else {
                paytype = 0
                findViewById<BLTextView>(R.id.tv_pay_type).text = "微信"
            }
        }

        findViewById<ImageView>(R.id.iv_discount_bottom).clickNoRepeat {
            buy()
        }
        findViewById<BLLinearLayout>(R.id.ly_buy).clickNoRepeat {
            buy()
        }
    }

    /**
     * paytype 1 requires the Alipay package, and any other value requires the WeChat package. If
     * it is missing, the user gets a toast and no request is sent.
     */
    fun checkCanBuy(): Boolean {
        if (paytype == 1) {
            if (!this.checkAppInstalled("com.eg.android.AlipayGphone")) {
                toast("请先安装支付宝")
                return false
            }
        } else {
            if (!this.checkAppInstalled("com.tencent.mm")) {
                toast("请先安装微信")
                return false
            }
        }
        return true
    }

    /**
     * 0 means WeChat and 1 means Alipay, matching the labels set by the tv_pay_type toggle.
     */
    internal var paytype: Int = 0

    /**
     * Returns silently when no tab has been selected yet or the current tab has no good with
     * select 1.
     */
    fun buy() {
        if (!checkCanBuy()) return
        curVipInfo ?: return
        val vipgood = curVipInfo!!.vip_goods?.find {
            it.select == 1
        } ?: return
        currentPrice = vipgood.sell_price
        val map = basePostBody()
        // Unlike initData, there is no fallback to vipItemName here, and a blank source is also
        // left out.
        if (!vipSource.isNullOrBlank()) {
            map["vip_source"] = vipSource!!
        }

        if (receive_user_id > 0) {
            map["receive_user_id"] = receive_user_id
        }

        map["vip_good_id"] = vipgood.vip_good_id

        if (paytype == 1) {
            map["pay_method"] = "alipay"
        }
        map.sign()
        mViewModel.getWXPurchaseContent(map)
    }

    /**
     * vip_source prefers the vip_source extra and falls back to vip_item_name. For example, with
     * only vip_item_name "x", both vip_source and vip_item_name are sent as "x".
     */
    fun initData() {
        val map = basePostBody()
        if (vipSource.isNullOrEmpty().not()) {
            map["vip_source"] = vipSource!!
        } else if (vipItemName.isNullOrEmpty().not()) {
            map["vip_source"] = vipItemName!!
        }

        if (vipItemName.isNullOrEmpty().not()) {
            map["vip_item_name"] = vipItemName!!
        }

        if (need_vip_kind > 0) {
            map["need_vip_kind"] = need_vip_kind
        }
        map.sign()
        mViewModel.getVipProductInfo(map)
    }

    /**
     * Rebuilds the whole screen from vipProductInfo and is a no-op while it is null. A benefit_id
     * above 0 first offers a coupon, and tapping "领取" sends welfareGet with the benefit_id and no
     * sign call.
     */
    fun setupUI() {
        vipProductInfo ?: return

        if (vipProductInfo!!.benefit_id > 0) {
            val info = vipProductInfo!!
            MyDialogs(this).show(
                info.coupon_alert_title,
                info.coupon_alert_des,
                "领取",
                {
                    val map = basePostBody()
                    map["benefit_id"] = info.benefit_id
                    mViewModel.welfareGet(map)
                }
            )
        }

        // Each entry becomes one tab. The select flags set by the server decide the preselected
        // tab below.
        vipTabAdapter.setList(vipProductInfo!!.vip_v3_infos)

        vipUserAvatarsAdapter.setList(vipProductInfo!!.buy_vip_info?.member_icons)

        (vipProductInfo!!.vip_v3_infos.find {
            // Preselects the tab marked select 1, otherwise the first one. An empty list selects
            // nothing, so curVipInfo keeps any earlier value.
            it.select == 1
        } ?: vipProductInfo!!.vip_v3_infos.firstOrNull())?.let {
            onSelectVipInfo(it)
        }

        // The review block is only updated when app_review_info is present, so older text stays
        // otherwise.
        vipProductInfo!!.app_review_info?.let {
            findViewById<TextView>(R.id.tv_user_feedback_title).text = it.title
            findViewById<TextView>(R.id.tv_user_feedback_desc).text = it.des
            vipUserFeedbackAdapter.setList(it.reviews)
            vipUserFeedbackAdapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_pre_buy_title).text =
            vipProductInfo!!.pre_purchase_info?.title
        findViewById<TextView>(R.id.tv_pre_buy_content).text =
            vipProductInfo!!.pre_purchase_info?.content
        findViewById<TextView>(R.id.tv_pre_buy_tips).text =
            vipProductInfo!!.pre_purchase_info?.footer
        findViewById<TextView>(R.id.tv_vip_members_count).text =
            vipProductInfo!!.buy_vip_info?.member_count

        // With exactly one tab that has an img_title, a banner image replaces the tab strip. With
        // two or more tabs the strip is shown even if they have images.
        if (vipProductInfo!!.vip_v3_infos.size == 1
            && !vipProductInfo!!.vip_v3_infos.first().img_title.isNullOrEmpty()
        ) {
            Glide.with(this)
                .load(vipProductInfo!!.vip_v3_infos.first().img_title)
                .into(findViewById<ImageView>(R.id.iv_top_activity))
            findViewById<ImageView>(R.id.iv_top_activity).visible()
            findViewById<RecyclerView>(R.id.rv_tab).gone()
        } else {
            findViewById<RecyclerView>(R.id.rv_tab).visible()
            findViewById<ImageView>(R.id.iv_top_activity).gone()
        }
    }

    /**
     * The tab whose goods buy reads from. It is set only by onSelectVipInfo.
     */
    private var curVipInfo: AppVipV3Info.VipV3Info? = null
    /**
     * vip_kind 1 means gold styling, and any other value gets diamond styling. The same isGold
     * flag is pushed to the rights, other rights and goods adapters so they render consistently.
     */
    fun onSelectVipInfo(vipInfo: AppVipV3Info.VipV3Info) {
        curVipInfo = vipInfo

        vipRightsAdapter.isGold = vipInfo.vip_kind == 1
        findViewById<TextView>(R.id.tv_rights_title).text =
            if (vipInfo.vip_kind == 1) "黄金会员权限" else "\uD83D\uDC8E钻石会员权限"
        findViewById<TextView>(R.id.tv_other_rights_title).text =
            if (vipInfo.vip_kind == 1) "其它黄金会员权限" else "其它\uD83D\uDC8E钻石会员权限"
        vipOtherRightsAdapter.isGold = vipRightsAdapter.isGold
        goodsAdapter.isGold = vipRightsAdapter.isGold
        goodsAdapter.setList(vipInfo.vip_goods)
        goodsAdapter.notifyDataSetChanged()
        vipInfo.vip_goods?.run {
            find {
                it.select == 1
            } ?: firstOrNull()
        }?.let {
            // The good comes from the same list, so indexOf finds a valid position.
            // onSelectGoodInfo then clears every other select flag.
            onSelectGoodInfo(vipInfo.vip_goods?.indexOf(it) ?: 0)
        }

        // is_fold 0 items go to the main rights list and 1 to the other rights list. Items with
        // any other value appear in neither.
        vipRightsAdapter.setList(vipInfo.vip_items?.filter {
            it.is_fold == 0
        })
        vipRightsAdapter.notifyDataSetChanged()
        vipOtherRightsAdapter.setList(vipInfo.vip_items?.filter {
            it.is_fold == 1
        })
        vipOtherRightsAdapter.notifyDataSetChanged()

        // Member count colour follows the tab: yellow for gold, blue for diamond.
        findViewById<TextView>(R.id.tv_vip_members_count).apply {
            setTextColor(
                Color.parseColor(
                    if (vipInfo.vip_kind == 1) "#FFFFF4A8" else "#FFB4BBFF"
                )
            )
        }

        findViewById<ImageView>(R.id.iv_top_bg).apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    this@VipPurchaseActivity,
                    if (vipInfo.vip_kind == 1) {
                        R.drawable.gold_vip_buy_bg
                    } else {
                        R.drawable.diamond_vip_buy_bg
                    }
                )
            )
        }
    }

    /**
     * Sets select 1 only on the good at position and refreshes the bottom bar from it. An
     * out-of-range position clears every selection and leaves the bar as it was, so buy then
     * returns early.
     */
    private fun onSelectGoodInfo(position: Int) {
        goodsAdapter.data.forEachIndexed { index, vipgood ->
            vipgood.select = if (index == position) 1 else 0
            if (vipgood.select == 1) {
                findViewById<TextView>(R.id.tv_bottom_title).text = vipgood.button_title
                findViewById<TextView>(R.id.tv_bottom_sub_title).text = vipgood.button_sub_title
                // An empty or missing banner hides the image. Otherwise Glide loads it into the
                // same view that also acts as a buy button.
                if (vipgood.promotion_banner_img.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.iv_discount_bottom).gone()
                } else {
                    findViewById<ImageView>(R.id.iv_discount_bottom).visible()
                    Glide.with(this).load(vipgood.promotion_banner_img)
                        .into(findViewById<ImageView>(R.id.iv_discount_bottom))
                }

                // coupon_info is read without a null check, and an empty value hides the tag.
                if (vipgood.coupon_info.isEmpty()) {
                    findViewById<BLTextView>(R.id.tv_bottom_tag).gone()
                } else {
                    findViewById<BLTextView>(R.id.tv_bottom_tag).text = vipgood.coupon_info
                    findViewById<BLTextView>(R.id.tv_bottom_tag).visible()
                }
            }
        }
        goodsAdapter.notifyDataSetChanged()
    }

    /**
     * Called from onCreate after initView but has no body, since every click is wired in initView.
     */
    fun onViewClick() {}

    private var currentPrice: Int = 0

    /**
     * Once a coupon is claimed, product info is requested again with the intent fields, but unlike
     * initData vip_item_name is not copied into vip_source. A failed claim closes the screen.
     */
    fun registerVMObserve() {
        mViewModel.mWelfareGetInfo.observe(this) {
            it.parseResult(
                {
                    val map = basePostBody()
                    if (vipSource.isNullOrEmpty().not()) {
                        map["vip_source"] = vipSource!!
                    }

                    if (vipItemName.isNullOrEmpty().not()) {
                        map["vip_item_name"] = vipItemName!!
                    }

                    if (need_vip_kind > 0) {
                        map["need_vip_kind"] = need_vip_kind
                    }
                    map.sign()
                    mViewModel.getVipProductInfo(map)
                },
                { _, _ ->
                    finish()
                }
            )
        }

        // Both results are handled by callback objects that receive this activity.
        mViewModel.mVipProductInfo.observe(this) {
            it.parseResult(VipPurchaseInfoCallback(this))
        }
        mViewModel.mWXPurchaseContent.observe(this) {
            it.parseResult(VipPurchasePayCallback(this), VipPurchasePayErrorCallback(this))
        }
    }

    /**
     * Runs the entry transition on the first resume only.
     */
    override fun onResume() {
        super.onResume()
        if(isCreate){
            overridePendingTransition(R.anim.slide_in_up_fast, R.anim.slide_stay)
            isCreate = false
        }
    }

    override fun onPause() {
        super.onPause()
    }

    fun showTitle(): Boolean {
        return false
    }

    /**
     * A new view model is built with its constructor each time onCreate runs. Observers use this
     * activity as the lifecycle owner.
     */
    fun createVM() {
        mViewModel = VipViewModel()
        // Any value other than 1 or 2, including 0, dismisses the loading dialog.
        mViewModel.loading.observe(this) {
            when (it) {
                1 -> {  //展示加载框，不可以被取消
                    showLoading(false)
                }
                2 -> {  //展示加载框，可以被取消
                    showLoading(true)
                }
                else -> {
                    dismissLoading()
                }
            }
        }
        registerVMObserve()
    }

    private var mLoadingDialog: AlertDialog? = null
    /**
     * Builds a dialog only when none is showing. A second call is ignored until dismissLoading
     * clears the field, even with a different cancelable. Cancelling by the user cancels every
     * view model request when cancelRequest is true, which is the default.
     */
    fun showLoading(cancelable: Boolean, cancelRequest: Boolean = true) {
        if (mLoadingDialog == null) {
            mLoadingDialog = AlertDialog.Builder(this, R.style.dialogTransparent)
                .setContentView(R.layout.dialog_fragment_loading)
                .fullWidth()
                .setCancelable(cancelable)
                .setOnCancelListener {
                    if (cancelRequest) {
                        mViewModel.cancelAllRequest()
                    }
                }
                .show()
        }
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
        // Cleared so the next showLoading builds a fresh dialog.
        mLoadingDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here too, so the dialog does not outlive the activity if loading never
        // finished.
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    /**
     * Every exit path, including the close icon and the declined offer, gets the slide-out
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up)
    }

    /**
     * The back key is consumed and never closes the screen. The screen ends only through finish
     * calls such as the close icon.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
