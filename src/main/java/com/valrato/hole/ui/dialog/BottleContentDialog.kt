/*
 * Shows one bottle at a time in a full-height dialog, and lets the user reply, move on, report it,
 * send a greeting GIF or ask for an AI-drafted reply. The opening arguments pick the mode. A
 * positive bottle id fetches that one bottle; otherwise initData asks the CabinetViewModel for a
 * random bottle, filtered by topic when one is given. Every request body is built with
 * basePostBody. Fetched bottles come back through the observers in registerVMObserve, which store
 * currentBottle and pass it to showBottleContent to redraw the whole card. Click handlers read
 * currentBottle, so checkBottle guards them until a fetch has succeeded.
 */
package com.valrato.hole.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMDialogFragment
import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.entity.wine.BottleExtraType
import com.valrato.hole.entity.wine.BottleGameType
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.setTextColorRes
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.ErrorCode
import com.valrato.hole.third.ImageViewerHelperV2
import com.valrato.hole.ui.activity.bar.InterceptTouchFrameLayout
import com.valrato.hole.ui.activity.bottle.PutBottleActivity
import com.valrato.hole.ui.activity.vip.CoinRechargeActivity
import com.valrato.hole.ui.activity.vip.InviteFriendActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.viewmodel.CabinetViewModel
import com.valrato.hole.widget.ImagesRecyclerView
import com.valrato.hole.widget.RecordPlayView
import com.google.android.material.imageview.ShapeableImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.thread.PictureThreadUtils
import com.noober.background.view.BLEditText
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.qmuiteam.qmui.kotlin.px2dp
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter
import com.wuyr.activitymessenger.startActivity
import com.wuyr.activitymessenger.startActivityForResult
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Requests go out through mViewModel and results come back in registerVMObserve, so each view
 * update for a bottle happens in a LiveData callback, not in the click handlers that start it.
 */
class BottleContentDialog : BaseVMDialogFragment<CabinetViewModel>() {
    override fun getGravity(): Int = Gravity.CENTER
    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun isCancelable(): Boolean = false
    override fun layoutId(): Int = R.layout.dialog_bottle_content

    /**
     * True when the shown bottle was written by the signed-in user: userId() is converted with
     * toInt before it is compared with the bottle's user_id, and no bottle means false.
     * showBottleContent uses it to hide the reply box, the common buttons and the next button.
     */
    fun readonly(): Boolean =
        currentBottle != null && currentBottle!!.user_id == UserInfoManger.userId().toInt()
    /**
     * Set by the mBottleContent observer on every successful fetch, even when the payload is null;
     * the reply, report and exchange paths dereference it with !! only inside checkBottle.
     */
    internal var currentBottle: BottleContentEntity? = null
    /**
     * Turns true when the dialog opens on one bottle id; after a successful ordinary reply it
     * stops the dialog from fetching another bottle.
     */
    internal var isSingle: Boolean = false
    /**
     * preBottle takes this value when the server answers a reply with reply_succeed == 1.
     */
    internal var preTmpBottle: BottleContentEntity? = null
    private var preBottle: BottleContentEntity? = null
    /**
     * Topic filter for random fetches; reads 0 when the argument is absent, and getBottle sends it
     * only when it is above 0.
     */
    internal val topicId by lazy { requireArguments().getInt("topicId", 0) }
    /**
     * Reads 0 when the key is absent, so only a value above 0 switches initView and initData into
     * single-bottle mode.
     */
    private val bottleId: Long? by lazy { requireArguments().getLong("param_bottle_id_key", 0L) }
    /**
     * Ids passed by the list factory; in this class a non-empty list only changes which user-info
     * layout is shown.
     */
    private val bottleIds by lazy {
        requireArguments().getLongArray("param_bottle_ids_key")?.toList() ?: emptyList()
    }
    private val isSingleUser: Boolean? by lazy {
        requireArguments().getBoolean("param_bool_key", false)
    }
    /**
     * Sent as the request's source field; when the argument or the whole arguments bundle is
     * missing, the callers fall back to cabinet.
     */
    internal val bottleSource by lazy {
        arguments?.getString("from_source_key", "cabinet")
    }

    /**
     * Counts bottles shown since the last successful reply; -1 means counting has not started, and
     * only a reply with reply_succeed == 1 sets it to 0.
     */
    private var bottleCount: Int = -1

    /**
     * Sets up the keyboard listener, the layout for the opening mode, double-tap detection and
     * every button; the first fetch happens in initData.
     */
    override fun initView() {

        // 用户点击输入后,键盘弹出会遮挡
        var originHeight: Int = requireView().findViewById<FrameLayout>(R.id.fy_root).height
        // With SOFT_INPUT_ADJUST_RESIZE set below, the keyboard shrinks fy_root. Any height below
        // the recorded original is treated as an open keyboard and hides the bottom bar, which is
        // shown again once the height recovers.
        requireView().findViewById<FrameLayout>(R.id.fy_root)
            ?.viewTreeObserver?.addOnGlobalLayoutListener {
                // 获取root在窗体的可视区域
                if (originHeight <= 0) originHeight = requireView().findViewById<FrameLayout>(R.id.fy_root).height
                requireView().findViewById<FrameLayout>(R.id.fy_root)?.getWindowVisibleDisplayFrame(Rect())
                // 若root的高度小于原来的高度的量 == 键盘弹出了
                if (requireView().findViewById<FrameLayout>(R.id.fy_root)!!.height < originHeight) {
                    println("弹出")
                    val bar = requireView().findViewById<FrameLayout>(R.id.fy_bottom_container)
                    bar?.gone()
                } else {
                    println("收起")
                    val bar = requireView().findViewById<FrameLayout>(R.id.fy_bottom_container)
                    bar?.visible()
                }
            }
        // The presenter needs a ChatInfo before hi_btn writes the target IM id into it and before
        // the GIF observer sends through it.
        chatPresenter.chatInfo = ChatInfo()
        chatPresenter.chatInfo.type = 1
        // Resize mode makes the window shrink for the keyboard, which is the height change the
        // layout listener above depends on.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Single-bottle mode: autoPayVoice starts at 2, so the auto-play prompt is never shown and
        // no voice starts by itself. The next button is hidden and the compact user layout
        // replaces the full one.
        if (bottleId != null && bottleId!! > 0) {
            isSingle = true
            autoPayVoice = 2
            requireView().findViewById<BLTextView>(R.id.next_btn).visibility = View.GONE
            requireView().findViewById<BLLinearLayout>(R.id.user_state_ly).visibility = View.GONE
            requireView().findViewById<View>(R.id.user_state_split_line).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.user_info_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.user_info_layout2).visibility = View.VISIBLE
        }
        // List and single-user openings also switch to the compact user layout, but unlike
        // single-bottle mode they keep the next button.
        if (isSingleUser == true || bottleIds.isNotEmpty()) {
            requireView().findViewById<BLLinearLayout>(R.id.user_state_ly).visibility = View.GONE
            requireView().findViewById<View>(R.id.user_state_split_line).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.user_info_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.user_info_layout2).visibility = View.VISIBLE
        }

        // Returns false, so the touch is not consumed and the views underneath still get it; the
        // listener only watches for a double tap.
        requireView().findViewById<InterceptTouchFrameLayout>(R.id.bg_double_click).setOnTouchListener { _, event ->
            onDetectDoubleClick(event)
            false
        }

        // Lets long bottle text scroll inside the TextView; showBottleContent scrolls it back to
        // the top for each new bottle.
        requireView().findViewById<TextView>(R.id.bottle_content_tv)!!.movementMethod = ScrollingMovementMethod.getInstance()
        // One handler is registered for all seven views and dispatches on the clicked view's id.
        setOnclickNoRepeat(
            requireView().findViewById<ImageView>(R.id.close_btn),
            requireView().findViewById<AppCompatImageView>(R.id.iv_bottle_report),
            requireView().findViewById<BLTextView>(R.id.next_btn),
            requireView().findViewById<BLTextView>(R.id.replay_btn),
            requireView().findViewById<BLTextView>(R.id.abandon_btn),
            requireView().findViewById<FrameLayout>(R.id.purchase_btn),
            requireView().findViewById<BLTextView>(R.id.hi_btn),
        ) {
            when (it.id) {
                R.id.close_btn -> {
                    dismiss()
                }

                R.id.iv_bottle_report -> {
                    // checkBottle blocks the report until a bottle has loaded, so the !! on
                    // currentBottle never sees null here.
                    checkBottle {
                        mViewModel.reportBottle(basePostBody().apply {
                            put("bottle_id", currentBottle!!.bottle_id)
                        })
                    }
                }

                R.id.next_btn -> {
                    // A non-empty draft asks for confirmation first, because nextBottle loads a
                    // new bottle and showBottleContent then clears the reply box.
                    if (requireView().findViewById<BLEditText>(R.id.bottle_reply_et).text.toString().isNotEmpty()) {
                        MaterialDialog.Builder(requireContext())
                            .title("")
                            .content(getString(R.string.reply_give_up_warning_msg))
                            .positiveText(getString(R.string.my_button_yes))
                            .negativeText(getString(R.string.my_button_no))
                            .onNegative { dialog, _ ->
                                dialog.dismiss()
                            }
                            .onPositive { dialog, _ ->
                                dialog.dismiss()
                                nextBottle()
                            }.show()
                    } else {
                        nextBottle()
                    }
                }
                // 索取随机gif
                R.id.hi_btn -> {
                    mViewModel.getRandomHiGif(basePostBody().apply {
                        // Without a current bottle, the request goes out with none of the target
                        // fields; with one, the GIF it answers goes to the bottle owner's IM id.
                        currentBottle?.let { bottle ->
                            chatPresenter.chatInfo.id = bottle.im_user_id
                            put("to_user_ids", listOf(bottle.user_id))
                            put("source", "see_bottle")
                            put("bottle_id", bottle.bottle_id)
                        }
                    })
                }

                R.id.replay_btn -> {
                    checkBottle {
                        // Shell bottles always reply with an empty content string, whatever has
                        // been typed; every other type sends the reply box text.
                        val replyContent = if (currentBottle!!.interaction_type == BottleGameType.SHELL.typeName()) "" else requireView().findViewById<BLEditText>(R.id.bottle_reply_et)!!.text.toString()
                        // Exchange types are confirmed first and are always sent with bottle_mode
                        // 2; other types take their mode from getReplyBottleMode.
                        val gameType = currentBottle!!.interaction_type
                        // 回复交换瓶子
                        if (gameType == BottleGameType.EXCHANGE_PHOTO.typeName() ||
                            gameType == BottleGameType.EXCHANGE_VOICE.typeName() ||
                            gameType == BottleGameType.EXCHANGE_SECRET.typeName()
                        ) {
                            // The message depends on the type: photo and voice have their own
                            // strings, and secret falls through to the else branch.
                            MaterialDialog.Builder(requireContext())
                                .title(R.string.button_to_exchange)
                                .content(
                                    when (gameType) {
                                        BottleGameType.EXCHANGE_PHOTO.typeName() -> getString(R.string.question_exchange_photo_call_out)
                                        BottleGameType.EXCHANGE_VOICE.typeName() -> getString(R.string.question_exchange_voice_call_out)
                                        else -> getString(R.string.question_exchange_secret_call_out)
                                    }
                                )
                                .positiveText(R.string.my_button_confirm)
                                .negativeText(R.string.my_button_cancel)
                                .onNegative { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .onPositive { dialog, _ ->
                                    dialog.dismiss()
                                    // currentBottle is read again when the user confirms, while
                                    // replyContent was captured before the dialog opened.
                                    mViewModel.recordReplyBottle(basePostBody().apply {
                                        put("bottle_id", currentBottle!!.bottle_id)
                                        put("bottle_mode", 2)
                                        put("content", replyContent)
                                    })
                                }.show()
                            // Leaves the checkBottle block, so the ordinary reply below is not
                            // also sent; for exchange bottles the request goes out only from
                            // onPositive.
                            return@checkBottle
                        }
                        // 回复普通瓶子
                        mViewModel.recordReplyBottle(basePostBody().apply {
                            put("bottle_id", currentBottle!!.bottle_id)
                            put("bottle_mode", currentBottle!!.getReplyBottleMode())
                            put("content", replyContent)
                        })
                    }
                }

                R.id.abandon_btn -> {
                    // Abandon fetches another random bottle, but only once a bottle has loaded.
                    checkBottle { nextBottle() }
                }

                R.id.purchase_btn -> {
                    // Unlike goToPurchase, this launch also passes need_vip_kind = 1.
                    startActivity<VipPurchaseActivity>("vip_source" to "vip_bottle", "vip_item_name" to "see_bottle", "need_vip_kind" to 1)
                }
            }
        }
    }

    /**
     * Time of the last ACTION_DOWN or ACTION_UP, in epoch milliseconds, used for the 300 ms
     * double-tap window.
     */
    var tapDownTime: Long = 0L
    /**
     * Number of ACTION_DOWN events since the last reset; ACTION_UP and a detected double tap set
     * it back to 0.
     */
    var tapDownTimes = 0
    /**
     * A double tap is reported when an ACTION_DOWN comes less than 300 ms after the stored time
     * and the counter has reached 2. Example: a down at 1000 ms with tapDownTime 800 and the
     * counter already at 1 gives 200 ms and a count of 2, so onDoubleClick runs and the counter
     * resets. Every down and up refreshes tapDownTime; other actions are ignored.
     */
    private fun onDetectDoubleClick(event: MotionEvent) {
         when(event.action){
             MotionEvent.ACTION_DOWN ->{
                 tapDownTimes++;
                 if ((System.currentTimeMillis()-tapDownTime)<300&&tapDownTimes>=2){
                     tapDownTimes = 0
                     onDoubleClick()
                 }
                 tapDownTime = System.currentTimeMillis()
             }
             MotionEvent.ACTION_UP ->{
                 tapDownTimes = 0
                 tapDownTime = System.currentTimeMillis()
             }
         }
    }

    /**
     * Starts an AI-drafted reply. It runs only when the user's ai_liao_ji flag is 1 (missing user
     * info counts as 0), the bottle text is not blank, the reply box is empty and this bottle has
     * not been drafted before.
     */
    private fun onDoubleClick(){
        if (UserInfoManger.instance.userInfo?.ai_liao_ji ?: 0 != 1)return
        val bottleContent = requireView().findViewById<TextView>(R.id.bottle_content_tv).text
        if (bottleContent.isNullOrBlank()) return
        if (requireView().findViewById<BLEditText>(R.id.bottle_reply_et).text.isNullOrEmpty() && (currentBottle?.hadReplyByAI != true) ) {
            // The bottle is captured now, so the delayed request still targets it even if
            // currentBottle changes before the second timer fires.
            val target = currentBottle ?: return
            // The front mask swallows all touches while the draft is pending; both outcomes in the
            // mAiWingmanContentRsp observer release it.
            requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask)?.setOnTouchListener { _, _ -> true }
            // Set before the request, so a second double tap on the same bottle cannot start
            // another draft, even if this request fails.
            target.hadReplyByAI = true
            val mLoadingText = mutableListOf(".", ". .", ". . .")
            val rotateIndex = Ref.IntRef()
            // A cancelled java.util.Timer rejects new tasks, so the old one is cancelled and
            // replaced, not reused.
            timer.cancel()
            timer = Timer()
            // Runs at once and then every 350 ms on the timer thread, posting to the UI thread to
            // cycle the reply box through the three strings: index 0 shows one dot, 1 shows two, 2
            // shows three and 3 wraps back to one.
            timer.schedule(object :TimerTask(){
                override fun run() {
                    // 等待AI回复时轮播加载文字
                    PictureThreadUtils.runOnUiThread {
                        requireView().findViewById<BLEditText>(R.id.bottle_reply_et)
                            .setText(mLoadingText[rotateIndex.element % mLoadingText.size])
                        rotateIndex.element++
                    }
                }
            }, 0, 350)
            // One-shot timer that sends the request after 1000 ms and cancels itself inside its
            // own task so its thread ends; the dot animation keeps running until the response
            // arrives.
            val aiTimer = Timer()
            aiTimer.schedule(object :TimerTask(){
                override fun run() {
                    aiTimer.cancel()
                    mViewModel.getAiWingmanContent(basePostBody().apply {
                        put("bottle_id", target.bottle_id)
                    })
                }
            }, 1000)
        }
    }

    /**
     * A positive bottleId fetches that bottle with the given source; every other case goes through
     * getBottle for a random one.
     */
    override fun initData() {
        if (bottleId != null && bottleId!! > 0) {
            getBottleContent(basePostBody().apply {
                put("bottle_id", bottleId!!)
                put("source", bottleSource ?: "cabinet")
            })
        } else {
            getBottle()
        }
    }

    /**
     * Random fetch: the topic id is sent only when above 0, and the source defaults to cabinet.
     * nextBottle and previousBottle reuse this request.
     */
    fun getBottle() {
        getBottleContent(basePostBody().apply {
            if (topicId > 0) {
                put("bottle_topic_id", topicId)
            }
            put("source", bottleSource ?: "cabinet")
        })
    }


    private var autoPayVoice = 0 // 0:没操作过 1:自动点击语音 2:拒绝自动点击
    /**
     * Stops any voice attachment that is still playing and returns autoPayVoice to 0, the state in
     * which the auto-play prompt is offered.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).stopPlay()
        autoPayVoice = 0
    }


    /**
     * Each observer uses the dialog as its lifecycle owner, so updates stop arriving once the
     * dialog is gone.
     */
    override fun registerVMObserve() {
        // A GIF returned for the hi button is sent as an IM message through chatPresenter, to the
        // id that hi_btn stored.
        mViewModel.mRandomGiftRsp.observe(this) {
            it.parseResult(
                {
                    val msg = PonyIMManger.createGifMsg(it!!.biao_qing_bao_gif)
                    chatPresenter.sendMessage(msg, false, null)
                }
            )
        }
        // Success and failure both stop the dot animation and unblock the front mask. Success
        // writes the draft into the reply box and keeps it in lastReplayContent; failure puts back
        // the last successful draft, which is an empty string if none has arrived yet.
        mViewModel.mAiWingmanContentRsp.observe(this) {
            it.parseResult({
                timer.cancel()
                val content = it?.content ?: ""
                lastReplayContent = content
                requireView().findViewById<BLEditText>(R.id.bottle_reply_et).setText(content)
                requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask)?.setOnTouchListener { _, _ -> false }
            }, { errorCode, errorMsg->
                timer.cancel()
                requireView().findViewById<BLEditText>(R.id.bottle_reply_et).setText(lastReplayContent)
                requireView().findViewById<InterceptTouchFrameLayout>(R.id.front_mask)?.setOnTouchListener { _, _ -> false }
            })
        }
        // currentBottle is replaced even when the payload is null, but only a non-null bottle is
        // drawn. Failures are routed by error code: the VIP and coin codes open dialogs built from
        // the message, and anything else is shown as a toast.
        mViewModel.mBottleContent.observe(this) {
            it.parseResult({ bottle ->
                currentBottle = bottle
                bottle?.let { showBottleContent(it) }
            }, { _, _ ->
                when (it.code) {
                    ErrorCode.NEED_VIP.key -> showNeedVipDialog(it.message)
                    ErrorCode.NEED_MORE_COIN.key -> showNeedCoinsDialog(it.message)
                    else -> toast(it.message)
                }
            })
        }
        // A NEED_VIP failure stays silent; every other failure shows the server message.
        mViewModel.mReportBottle.observe(this) {
            when {
                it.isSuccess() -> toast(R.string.the_report_submit_we_will_deal_with_it)
                it.code != ErrorCode.NEED_VIP.key -> toast(it.message)
            }
        }
        mViewModel.mRecordReplyBottle.observe(this) {
            when {
                it.isSuccess() -> {
                    it.data?.run {
                        // reply_succeed 0 with can_share 1 shows the invite dialog and returns
                        // from the observer, so the exchange chat and the next-bottle step below
                        // are skipped.
                        if (reply_succeed == 0 && can_share == 1) {
                            MaterialDialog.Builder(requireContext())
                                .title(share_title ?: getString(R.string.finished_the_bottle_today))
                                .content(share_desc ?: getString(R.string.invite_friends_to_register_for_vip_bottle))
                                .negativeText(R.string.my_button_next)
                                .onNegative { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .positiveText(R.string.my_button_go_see)
                                .onPositive { dialog, _ ->
                                    dialog.dismiss()
                                    startActivity<InviteFriendActivity>()
                                }.show()
                            return@observe
                        }
                        // A successful reply starts the bottle counter at 0 and moves preTmpBottle
                        // into preBottle.
                        if (reply_succeed == 1) {
                            preBottle = preTmpBottle
                            bottleCount = 0
                        }
                    }


                    // Exchange bottles mark the game as exchanged, which unlocks playback of
                    // EXCHANGE_VOICE bottles in showBottleContent's click handler, because that
                    // handler holds the same object. They also open a chat with the author. Other
                    // types move to a new random bottle unless the dialog holds a single bottle.
                    val gameType = currentBottle!!.interaction_type
                    // 回复交换瓶子
                    if (gameType == BottleGameType.EXCHANGE_PHOTO.typeName() ||
                        gameType == BottleGameType.EXCHANGE_VOICE.typeName() ||
                        gameType == BottleGameType.EXCHANGE_SECRET.typeName()
                    ) {
                        currentBottle?.exchanged_game = true
                        PonyIMManger.instance.startChat(currentBottle!!.im_user_id, false)
                        toast(R.string.exchanged_please_check)
                    } else {
                        toast(R.string.successful_response)
                        if (!isSingle) {
                            nextBottle()
                        }
                    }
                }

                // A NEED_VIP failure gets no toast here, the same as in the report observer.
                it.code != ErrorCode.NEED_VIP.key -> toast(it.message)
            }
        }
        // Success is handed to WXPurchaseHandler with this dialog; failure shows the first
        // callback argument as a toast.
        mViewModel.mWXPurchaseContent.observe(this) {
            it.parseResult(WXPurchaseHandler(this), { errorMsg, _ ->
                toast(errorMsg)
            })
        }

        // After a VIP purchase, the current bottle is drawn again through showBottleContent. For
        // voice bottles, the attachment is also clicked when auto-play was accepted and the bottle
        // is not a voice-exchange game.
        LiveEventBus.get("purchase_vip_success", Int::class.javaObjectType).observe(this) {
            checkBottle {
                when (currentBottle?.content_extra_type) {
                    BottleExtraType.PHOTO.typeName() -> showBottleContent(currentBottle!!)
                    BottleExtraType.VOICE.typeName() -> {
                        showBottleContent(currentBottle!!)
                        if (autoPayVoice == 1 && currentBottle!!.interaction_type != BottleGameType.EXCHANGE_VOICE.typeName()) {
                            requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).performClick()
                        }
                    }
                    else -> showBottleContent(currentBottle!!)
                }
            }
        }
    }

    /**
     * Signs the body in place before it goes to the view model, so callers must put every field
     * into the map first.
     */
    internal fun getBottleContent(mBody: HashMap<String, Any>) {
        mBody.sign()
        mViewModel.getBottleContent(mBody)
    }


    /**
     * The loaded banner ad. It is held so it is requested once per dialog instance, and it is
     * destroyed when a bottle without ads is shown or the dialog is destroyed.
     */
    private var bannerAd: TTNativeExpressAd? = null
    /**
     * Ad code id of the bottle that started loading; it goes into every ad log upload.
     */
    internal var adId: String? = ""
    internal fun showBottleContent(bottle: BottleContentEntity) {
        // Ads replace the topic activity banner. A later ad bottle keeps the existing banner and
        // does not load it again.
        if (bottle.is_show_ad == 1 && !bottle.banner_ad_code_id.isNullOrEmpty()) {
            requireView().findViewById<FrameLayout>(R.id.ad_container).visible()
            requireView().findViewById<FrameLayout>(R.id.fy_activity).gone()
            if (bannerAd == null) {
                // The slot asks for a 300:45 banner as wide as the screen, in dp. Example: a 1080
                // px screen gives 1080 * 45 / 300 = 162 px of height, and both values are
                // converted with px2dp.
                val screenWidth = requireActivity().resources.displayMetrics.widthPixels
                // The slot is built and loaded inside the callback passed to initMediationAdSdk,
                // so adId is set only when that callback runs.
                MyApplication.app.initMediationAdSdk(requireActivity()) {
                    adId = bottle.banner_ad_code_id
                    val adSlot = AdSlot.Builder().setCodeId(adId)
                        .setImageAcceptedSize(300, 45)
                        .setExpressViewAcceptedSize(px2dp(screenWidth).toFloat(), px2dp((screenWidth * 45.0F / 300).toInt()).toFloat())
                        .setAdCount(1).build()
                    loadBannerAd(adSlot)
                }
            }
        } else {
            // Without an ad, the previous banner view is removed and destroyed and bannerAd is
            // cleared, so a later ad bottle loads a fresh one.
            requireView().findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
            bannerAd?.destroy()
            bannerAd = null
            requireView().findViewById<FrameLayout>(R.id.ad_container).gone()
            // Elvis binds tighter than the comparison, so a missing topic counts as 0 and hides
            // the activity banner.
            if (bottle.bottle_topic?.topic_id ?: 0 > 0) {
                bottle.bottle_topic?.apply {
                    requireView().findViewById<BLTextView>(R.id.tv_activity_tag).text = tag
                    requireView().findViewById<TextView>(R.id.tv_activity_name).text = topic_title
                    requireView().findViewById<FrameLayout>(R.id.fy_activity).visible()
                    // Clicking the topic banner opens PutBottleActivity with this topic's id,
                    // title and default_self_see; the result callback is empty.
                    requireView().findViewById<FrameLayout>(R.id.fy_activity).clickNoRepeat {
                        startActivityForResult<PutBottleActivity>(
                            "topic_id" to topic_id,
                            "topic_title" to topic_title,
                            "default_self_see" to default_self_see
                        ) { }
                    }
                }
            } else {
                requireView().findViewById<FrameLayout>(R.id.fy_activity).gone()
            }
        }

        AppSDK.mainActivity?.showPermissionIfCan()

        // Counting runs only after a successful reply has set bottleCount to 0; at -1 it stays -1.
        if (bottleCount >= 0) {
            bottleCount++
        }

        requireView().findViewById<BLTextView>(R.id.hi_btn).text = bottle.fast_hi_button_title

        // Gender 1 picks the boy icon; every other value, including 0, picks the girl icon.
        requireView().findViewById<ImageView>(R.id.user_gender_iv)
            .setImageResource(if (bottle.user_gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)
        requireView().findViewById<ImageView>(R.id.user_gender_iv2)
            .setImageResource(if (bottle.user_gender == 1) R.drawable.boy_icon else R.drawable.girl_icon)

        requireView().findViewById<TextView>(R.id.user_des_tv).text = bottle.user_des
        requireView().findViewById<TextView>(R.id.user_des_tv2).text = bottle.nick_name
        // The image view is reused across bottles, so an image first clears the dark fallback
        // colour an earlier bottle may have set, then loads the picture.
        if (bottle.bottle_bg_image.isNullOrEmpty()) {
            requireView().findViewById<QMUIRadiusImageView2>(R.id.img_bg).setBackgroundColor(Color.parseColor("#212121"))
        } else {
            requireView().findViewById<QMUIRadiusImageView2>(R.id.img_bg).setBackgroundColor(Color.TRANSPARENT)
            Glide.with(this@BottleContentDialog).load(bottle.bottle_bg_image).into(requireView().findViewById(R.id.img_bg))
        }
        // Any positive vip_kind colours both name fields and shows both badges; both layout
        // variants are updated because either one may be the visible one.
        if (bottle.vip_kind > 0) {
            requireView().findViewById<TextView>(R.id.user_des_tv).setTextColorRes(R.color.color_vip_main)
            requireView().findViewById<TextView>(R.id.user_des_tv2).setTextColorRes(R.color.color_vip_main)
            requireView().findViewById<ImageView>(R.id.iv_vip).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_vip2).visibility = View.VISIBLE

            Glide.with(this@BottleContentDialog).load(bottle.vip_kind_img).into(requireView().findViewById(R.id.iv_vip))
            Glide.with(this@BottleContentDialog).load(bottle.vip_kind_img).into(requireView().findViewById(R.id.iv_vip2))
        } else {
            requireView().findViewById<TextView>(R.id.user_des_tv).setTextColorRes(R.color.color_vip_d1)
            requireView().findViewById<TextView>(R.id.user_des_tv2).setTextColorRes(R.color.color_vip_d1)
            requireView().findViewById<ImageView>(R.id.iv_vip).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_vip2).visibility = View.GONE
        }
        Glide.with(requireView().findViewById<ShapeableImageView>(R.id.iv_avatar))
            .load(bottle.user_avatar).into(requireView().findViewById(R.id.iv_avatar))
        if (TextUtils.isEmpty(bottle.intent_des)) {
            requireView().findViewById<BLLinearLayout>(R.id.sweet_ly).visibility = View.GONE
        } else {
            requireView().findViewById<BLLinearLayout>(R.id.sweet_ly).visibility = View.VISIBLE
            Glide.with(this@BottleContentDialog).load(bottle.intent_icon).into(requireView().findViewById(R.id.tag_iv))
            requireView().findViewById<TextView>(R.id.user_sweet_tv).text = bottle.intent_des
        }
        // The bottom row stays visible if there is an intent description or vip_kind is exactly 1,
        // 10 or 100; other positive vip_kind values alone do not keep it.
        requireView().findViewById<LinearLayoutCompat>(R.id.user_info_bottom).visibility = if (TextUtils.isEmpty(bottle.intent_des) && bottle.vip_kind != 1 &&
            bottle.vip_kind != 10 && bottle.vip_kind != 100
        ) View.GONE else View.VISIBLE
        // State text is filled only while the state row is visible; initView hides that row in
        // single-bottle, single-user and list modes.
        if (requireView().findViewById<BLLinearLayout>(R.id.user_state_ly).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tv_state_desc).text = bottle.user_infos
        }

        if (bottle.bottle_type_name.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_bottle_type).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_bottle_type).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_bottle_type).text = "#${bottle.bottle_type_name}"
        }
        requireView().findViewById<TextView>(R.id.bottle_content_tv)!!.text = bottle.content
        // The TextView keeps its scroll offset between bottles, so it is sent back to the top for
        // each new content.
        requireView().findViewById<TextView>(R.id.bottle_content_tv).scrollTo(0, 0)

        if (bottle.high_label.isEmpty()) {
            requireView().findViewById<BLTextView>(R.id.tv_bottle_bottom_1).visibility = View.GONE
        } else {
            requireView().findViewById<BLTextView>(R.id.tv_bottle_bottom_1).visibility = View.VISIBLE
            requireView().findViewById<BLTextView>(R.id.tv_bottle_bottom_1).text = bottle.high_label
        }

        if (bottle.normal_label.isEmpty()) {
            requireView().findViewById<BLTextView>(R.id.tv_bottle_bottom_2).visibility = View.GONE
        } else {
            requireView().findViewById<BLTextView>(R.id.tv_bottle_bottom_2).visibility = View.VISIBLE
            requireView().findViewById<BLTextView>(R.id.tv_bottle_bottom_2).text = bottle.normal_label
        }

        // A null or empty placeholder from the server falls back to the default prompt.
        requireView().findViewById<BLEditText>(R.id.bottle_reply_et).hint =
            (bottle.reply_edit_placehold?.takeIf { it.isNotEmpty() } ?: getString(R.string.enter_what_you_want_to_say))
        // disable_reply_edit 0 keeps the box editable; any other value removes focusability, so
        // the user cannot type into it.
        requireView().findViewById<BLEditText>(R.id.bottle_reply_et).isFocusable = bottle.disable_reply_edit == 0
        requireView().findViewById<BLEditText>(R.id.bottle_reply_et).isFocusableInTouchMode = bottle.disable_reply_edit == 0
        // The reply box and the button label are reset here, before the type-specific blocks below
        // may change the label.
        requireView().findViewById<BLEditText>(R.id.bottle_reply_et).text = null
        requireView().findViewById<BLTextView>(R.id.replay_btn).text = getString(R.string.button_to_respond)


        // Both attachment views are hidden and playback is stopped first, so the previous bottle's
        // attachment never stays on screen; only the matching type is shown again below.
        requireView().findViewById<ImagesRecyclerView>(R.id.bottle_photo_attachment_rv).gone()
        requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).gone()
        requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).stopPlay()

        when (bottle.content_extra_type) {
            BottleExtraType.PHOTO.typeName() -> {
                requireView().findViewById<ImagesRecyclerView>(R.id.bottle_photo_attachment_rv).visible()
                // The grid shows small_images, while a tap opens the full images list at the
                // tapped position.
                requireView().findViewById<ImagesRecyclerView>(R.id.bottle_photo_attachment_rv).images = bottle.small_images
                requireView().findViewById<ImagesRecyclerView>(R.id.bottle_photo_attachment_rv).onImageClick = { position ->
                    ImageViewerHelperV2.showImages(requireContext(), bottle.images, position, false)
                }
            }

            BottleExtraType.VOICE.typeName() -> {
                requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).visible()
                requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).setDuration(bottle.voice_sec)
                requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).setOnClickListener {
                    // Voice-exchange bottles cannot be played until a successful exchange reply
                    // has set exchanged_game.
                    if (
                        bottle.interaction_type == BottleGameType.EXCHANGE_VOICE.typeName() &&
                        !bottle.exchanged_game
                    ) {
                        toast(R.string.exchange_voice_before_play_voice)
                        return@setOnClickListener
                    }

                    // The first manual play asks whether later voice bottles should play by
                    // themselves. The dialog does not block, so playback below starts at once. Yes
                    // stores 1, no stores 2, and onDismiss resets the value to 0.
                    if (autoPayVoice == 0) {
                        MaterialDialog.Builder(requireContext())
                            .title(R.string.to_automatically_play_the_sound_bottle)
                            .content(R.string.only_for_this_viewing_bottle)
                            .positiveText("OK")
                            .onPositive { dialog, _ ->
                                dialog.dismiss()
                                autoPayVoice = 1
                            }
                            .negativeText(R.string.button_no_no)
                            .onNegative { dialog, _ ->
                                dialog.dismiss()
                                autoPayVoice = 2
                            }
                            .show()
                    }
                    requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).play(bottle.voice)
                }

                // 开始自动播放语音
                if (autoPayVoice == 1 && bottle.interaction_type != BottleGameType.EXCHANGE_VOICE.typeName()) {
                    // Goes through the same listener as a user tap; with autoPayVoice at 1 the
                    // prompt is skipped and playback starts.
                    requireView().findViewById<RecordPlayView>(R.id.bottle_voice_attachment_play_view).performClick()
                }
            }
        }

        // Exchange types relabel the reply button as a switch and shell uses the server's price
        // text; other types keep the label set above.
        when (bottle.interaction_type) {
            // 瓶子交换
            BottleGameType.EXCHANGE_PHOTO.typeName(),
            BottleGameType.EXCHANGE_VOICE.typeName(),
            BottleGameType.EXCHANGE_SECRET.typeName(), -> {
                requireView().findViewById<BLTextView>(R.id.replay_btn).text = getString(R.string.button_switch)
            }

            // 扔贝壳
            BottleGameType.SHELL.typeName() -> {
                requireView().findViewById<BLTextView>(R.id.replay_btn).text = bottle.price_des
            }
        }

        // VIP-locked bottles cover the content with the mask and its text, swap the normal buttons
        // for the purchase row, and show abandon only when vip_bottle is 1.
        if (bottle.need_vip == 1) {
            requireView().findViewById<ImageView>(R.id.vip_mask_iv).visible()
            requireView().findViewById<TextView>(R.id.vip_mask_tv).visible()
            requireView().findViewById<TextView>(R.id.vip_mask_tv).text = bottle.vip_des

            requireView().findViewById<LinearLayout>(R.id.need_vip_btn_layout).visible()
            requireView().findViewById<LinearLayout>(R.id.common_btn_layout).gone()
            requireView().findViewById<TextView>(R.id.purchase_des_tv).text = bottle.vip_promotion_des

            if (bottle.vip_bottle == 1) {
                requireView().findViewById<BLTextView>(R.id.abandon_btn).visible()
            } else {
                requireView().findViewById<BLTextView>(R.id.abandon_btn).gone()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.vip_mask_iv).gone()
            requireView().findViewById<TextView>(R.id.vip_mask_tv).gone()
            requireView().findViewById<TextView>(R.id.vip_mask_tv).text = ""

            requireView().findViewById<LinearLayout>(R.id.need_vip_btn_layout).gone()
            requireView().findViewById<LinearLayout>(R.id.common_btn_layout).visible()

            // An unlocked bottle is reported to the dialog's customCallback, if one is set, as
            // type 1 with the bottle id.
            customCallback?.callback(1, bottle.bottle_id)
        }

        // Runs after the VIP branch, so the common_btn_layout visibility chosen here is the one
        // that remains. The author's own bottle loses all reply controls.
        if (readonly()) {
            requireView().findViewById<LinearLayout>(R.id.common_btn_layout).gone()
            requireView().findViewById<BLEditText>(R.id.bottle_reply_et).gone()
            requireView().findViewById<BLTextView>(R.id.next_btn).gone()
        } else {
            requireView().findViewById<LinearLayout>(R.id.common_btn_layout).visible()
            requireView().findViewById<BLEditText>(R.id.bottle_reply_et).visible()
            requireView().findViewById<BLTextView>(R.id.next_btn).visible()
        }
    }

    /**
     * Same request as nextBottle: a new random fetch through getBottle.
     */
    private fun previousBottle() {
        getBottle()
    }

    /**
     * Fetches another random bottle, filtered by topic when one was given; the new bottle arrives
     * through the mBottleContent observer.
     */
    internal fun nextBottle() {
        getBottle()
    }

    private fun goToPurchase() {
        startActivity<VipPurchaseActivity>("vip_source" to "vip_bottle", "vip_item_name" to "see_bottle")
    }

    // 判断瓶子内容数据是否异常
    private fun checkBottle(block: () -> Unit) {
        // Runs block only when currentBottle passes the isNull check; otherwise it shows a
        // data-error toast.
        if (currentBottle.isNull()) toast(R.string.data_is_abnormal_and_cannot_be_operated) else block()
    }

    /**
     * The server message holds up to three '='-separated fields: title, subtitle and a tracking id
     * for the purchase page. Example: 'Join=Unlock more=t1' gives title Join, subtitle Unlock more
     * and vip_source t1. 'Join' alone falls back to the default subtitle and passes a null source,
     * and empty fields also use the defaults.
     */
    private fun showNeedVipDialog(errMsg: String) {
        val mMsg = errMsg.split("=")
        val topic = if (mMsg.isNotEmpty() && mMsg[0].isNotEmpty()) mMsg[0] else getString(R.string.need_subscribe_vip)
        val subTopic = if (mMsg.size > 1 && mMsg[1].isNotEmpty()) mMsg[1] else getString(R.string.need_subscribe_vip_desc)
        val hitBtn = getString(R.string.my_button_next)
        val gotoBtn = getString(R.string.my_button_confirm)
        CommonUseDialog.newInstance(topic, subTopic, hitBtn, gotoBtn)
            .setCustomCallback { type, _ ->
                if (type == 1) {
                    // 点击购买跳转会员页面
                    val trackingId = if (mMsg.size > 2 && mMsg[2].isNotEmpty()) mMsg[2] else null
                    startActivity<VipPurchaseActivity>("vip_source" to trackingId)
                }
            }.show(parentFragmentManager, "ConfirmDialog")
    }

    /**
     * Uses the same '='-separated layout as showNeedVipDialog, but the defaults are the coin
     * strings, and type 1 opens the recharge page with the tracking id as vip_source.
     */
    private fun showNeedCoinsDialog(errMsg: String) {
        val mMsg = errMsg.split("=")
        val topic = if (mMsg.isNotEmpty() && mMsg[0].isNotEmpty()) mMsg[0] else getString(R.string.chat_1v1_wine_coins_not_enough)
        val subTopic = if (mMsg.size > 1 && mMsg[1].isNotEmpty()) mMsg[1] else getString(R.string.chat_1v1_wine_coins_recharge)
        val hitBtn = getString(R.string.my_button_next)
        val gotoBtn = getString(R.string.my_button_confirm)
        CommonUseDialog.newInstance(topic, subTopic, hitBtn, gotoBtn)
            .setCustomCallback { type, _ ->
                if (type == 1) {
                    // 点击充值跳转充值页面
                    val trackingId = if (mMsg.size > 2 && mMsg[2].isNotEmpty()) mMsg[2] else null
                    startActivity<CoinRechargeActivity>("vip_source" to trackingId)
                }
            }.show(parentFragmentManager, "ConfirmDialog")
    }

    /**
     * Load failures are only logged through userActionUpload with the app id, the current adId and
     * the error; a successful load passes the list to showBannerAd with the ad container.
     */
    fun loadBannerAd(ad: AdSlot) {
        TTAdSdk.getAdManager().createAdNative(requireContext())
            .loadBannerExpressAd(ad, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    AppSDK.userActionUpload(
                        "banner_ad_failed",
                        "adAppID=${AppSDK.adAppID} adCodeId=$adId errCode=$code errMsg=$message"
                    )
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    println("onNativeExpressAdLoad")
                    showBannerAd(ads, requireView().findViewById<FrameLayout>(R.id.ad_container))
                }
            })
    }

    /**
     * Only the first ad is used. It is stored in bannerAd before rendering, so showBottleContent
     * does not load another and onDestroy can release it. The container is cleared before the
     * express view is added, so views never stack. With a null container the ad is still stored
     * and its listeners are still set.
     */
    fun showBannerAd(ads: List<TTNativeExpressAd>?, container: ViewGroup?) {
        ads?.firstOrNull()?.let { ad ->
            bannerAd = ad
            ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdClicked(view: View?, type: Int) {
                    println("onAdClicked")
                }

                // A shown ad is logged as a success; onRenderFail logs a failure with the same
                // ids.
                override fun onAdShow(view: View?, type: Int) {
                    println("onAdShow")
                    AppSDK.userActionUpload(
                        "banner_ad_success",
                        "adAppID=${AppSDK.adAppID} adCodeId=$adId"
                    )
                }

                override fun onRenderFail(view: View?, message: String?, code: Int) {
                    AppSDK.userActionUpload(
                        "banner_ad_failed",
                        "onRenderFail adAppID=${AppSDK.adAppID} adCodeId=$adId "
                    )
                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    println("onRenderSuccess")
                }

                override fun onAdDismiss() {
                    println("onAdDismiss")
                }
            })
            // The dislike menu is attached to the application's current activity, not to this
            // dialog's host.
            ad.setDislikeCallback(MyApplication.app.curAct, object : TTAdDislike.DislikeInteractionCallback {
                override fun onShow() {
                }

                // 用户选择不感兴趣后移除广告
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    container?.removeAllViews()
                    container?.gone()
                }

                override fun onCancel() {
                }
            })
            if (container != null) {
                val expressAdView = ad.expressAdView
                container.removeAllViews()
                container.addView(expressAdView)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner if one is still held; showing a bottle without ads has already
        // destroyed and cleared any earlier one.
        bannerAd?.destroy()
    }

    companion object {

        const val NO_MORE_BOTTLE_IN_WINE_CABINET = 2
        const val DELETE_ITEM_IN_WINE_CABINET = 1

        /**
         * Single-bottle opening: the positive id switches initView and initData into single mode,
         * and the source is profile.
         */
        fun newInstance(bottleId: Long): BottleContentDialog {
            return BottleContentDialog().apply {
                arguments = Bundle().apply {
                    putLong("param_bottle_id_key", bottleId)
                    putString("from_source_key", "profile")
                }
            }
        }

        /**
         * List opening: no bottle id is set, so bottles are fetched at random while the user-info
         * area uses the compact layout.
         */
        fun newInstance(bottleIds: List<Long>): BottleContentDialog {
            return BottleContentDialog().apply {
                arguments = Bundle().apply {
                    putLongArray("param_bottle_ids_key", bottleIds.toLongArray())
                }
            }
        }

        /**
         * Topic opening: random fetches carry bottle_topic_id when the id is above 0.
         */
        fun newInstance(topicId: Int): BottleContentDialog {
            return BottleContentDialog().apply {
                arguments = Bundle().apply { putInt("topicId", topicId) }
            }
        }

    }
    /**
     * Last successful AI draft, put back into the reply box when a later AI request fails.
     */
    internal var lastReplayContent: String = ""
    /**
     * Drives the dot animation while an AI draft is pending; onDoubleClick replaces it each time,
     * and the AI response observer cancels it.
     */
    internal var timer: Timer  = Timer()

    /**
     * Used only to send the hi GIF; initView creates its ChatInfo, and each hi tap sets the target
     * id.
     */
    private val chatPresenter = C2CChatPresenter()
    private var hideAITipsByUser = false


}
