/*
 * Shows the list of benefits loaded from the view model and lets the user earn two of them by
 * leaving the app: following an official account in WeChat or rating the app in an app market.
 * Tapping either entry records the time of a successful jump, and onResume measures how long the
 * user was away. A stay of at least eight seconds stores a flag and asks the view model to grant
 * that benefit; a shorter one shows a dialog offering to retry. Each grant reloads the list
 * through the observers, so the adapter redraws its markers from the stored flags.
 */
package com.valrato.hole.ui.activity.setting

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.WelfareEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.clipboardCopyText
import com.valrato.hole.extend.goToAppMarket
import com.valrato.hole.extend.jumpToWeChat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.InputCodeDialog
import com.valrato.hole.ui.dialog.WeChatGroupJoinDialog
import com.valrato.hole.utils.putSpValue
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.tencent.qcloud.tuikit.tuichat.util.FileUtil
import com.wuyr.activitymessenger.putExtras
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class WelfareActivity : BaseVMActivity<UserInfoViewModel>() {

    private val adapter: WelfareAdapter by lazy { WelfareAdapter() }

    /**
     * Held so that saveImage can close the group-join dialog after a successful save; it is set by
     * that dialog's first callback.
     */
    private var weChatGroupJoinDialog: WeChatGroupJoinDialog? = null
    private var focusWechatOAStatus: Int = 0 // 关注公众号状态，为 0 或 1 时跳转后记录时间
    private var scoreByAppMarketStatus: Int = 0 // 应用市场评分状态，与 focusWechatOAStatus 相同

    override fun initData() {
        mViewModel.welfareList(basePostBody())
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvRecycle).run {
            layoutManager = LinearLayoutManager(this@WelfareActivity)
            adapter = this@WelfareActivity.adapter
        }
    }

    override fun onViewClick() {
        findViewById<TextView>(R.id.tv_coupon).clickNoRepeat {
            startActivity(Intent(this, CouponActivity::class.java).putExtras())
        }
        findViewById<ImageView>(R.id.title_back_btn).clickNoRepeat {
            finish()
        }
        // Only root_layout is registered as a child click view in the adapter, so this fires for
        // taps on an item's root; entries whose link_to matches neither key do nothing.
        adapter.setOnItemChildClickListener { _, view, position ->
            val data = adapter.data[position]
            when (data.link_to) {
                "hole_wechat_pub" -> { //微信公众号
                    // The account name is copied first; in the dialog, cancel does nothing and
                    // confirm calls jumpToWechat, which arms the timer checked in onResume.
                    clipboardCopyText("example_account")
                    showRewordDialog(getString(R.string.the_official_account_is_copied_successfully),
                        getString(R.string.the_official_account_follow),
                        getString(R.string.my_button_cancel),
                        getString(R.string.go_to_we_chat),
                        {},
                        { jumpToWechat() }
                    )
                }

                "app_store" -> { // 应用市场
                    jumpToAppMarket()
                }
            }
        }
        findViewById<TextView>(R.id.tv_invite).clickNoRepeat {
            // With no user info, nothing opens. The first callback keeps the dialog for saveImage
            // to dismiss; the second keeps the code dialog for the redeem observer to dismiss and
            // posts the entered code under "code".
            UserInfoManger.instance.userInfo?.run {
                WeChatGroupJoinDialog(qr_code_url, qr_code_text,
                    { dialog, _ -> weChatGroupJoinDialog = dialog },
                    { dialog, code -> inputCodeDialog = dialog; mViewModel.redeemVIP(basePostBody().apply { put("code", code) }) }).show(supportFragmentManager, "")
            }
        }
    }

    /**
     * 保存图片
     */
    private fun saveImage(bitmap: Bitmap, errorMsg: String = "保存成功失败") {
        // Writes the bitmap as a full-quality JPEG to a time-stamped file in the cache directory,
        // then passes that path to FileUtil.saveImageToGallery. The finally block closes the
        // stream and deletes the temporary file whether or not the copy succeeded, and any
        // exception shows errorMsg instead of propagating.
        var fos: OutputStream? = null
        var imagePathFile: File? = null
        try {
            imagePathFile = File(cacheDir, "hole_bar_" + System.currentTimeMillis())
            fos = FileOutputStream(imagePathFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            if (FileUtil.saveImageToGallery(this@WelfareActivity, imagePathFile.absolutePath)) {
                toast("保存成功")
                // Only a successful save closes the group-join dialog; on failure it stays open.
                weChatGroupJoinDialog?.dismiss()
            } else {
                toast(errorMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(errorMsg)
        } finally {
            fos?.close()
            imagePathFile?.delete()
        }

    }

    /**
     * Zero means no pending jump; onResume clears these once a claim is made, and the retry
     * dialog's cancel button clears them too.
     */
    private var jumpToWechatTime: Long = 0 // 跳转到微信公众号的时间，value >0 表示跳转了
    private var jumpToAppMarketTime: Long = 0 // 跳转到应用市场的时间，value > 0 表示跳转了

    override fun onResume() {
        super.onResume()
        // 如果返回了，检查是否真的跳转了微信或应用市场，如果是一定时间内，那么认定为领取失败。否则直接领取
        if (jumpToAppMarketTime != 0L) {
            // 如果超过8s才返回，那么就认为为已评分
            if (System.currentTimeMillis() - jumpToAppMarketTime >= 8000) {
                // Example: a jump at 100000 ms and a return at 109000 ms gives 9000 ≥ 8000. The
                // timer is cleared first so a later resume cannot claim again, then the flag 2 is
                // stored, which hides the adapter's dot after the reload.
                jumpToAppMarketTime = 0
                putSpValue("SaveSpKey", "has_scored_by_app_market", 2)
                // first throws if the loaded list has no "app_store" entry, so the list must
                // already hold it when the user returns.
                val welfarePointsId =
                    adapter.data.first { it.link_to == "app_store" }.id
                mViewModel.welfareGet(basePostBody().apply {
                    put("benefit_id", welfarePointsId)
                })
            } else { // 如果提前返回，提示领取失败
                // A return after, say, 5000 ms lands here with the timer still set. Cancel clears
                // it, and a successful new jump overwrites it; otherwise every later resume shows
                // this dialog again.
                getString(R.string.reward_not_received).let {
                    showRewordDialog(it, getString(R.string.must_rate_reward_vip),
                        getString(R.string.my_button_cancel), getString(R.string.my_button_appraise),
                        { jumpToAppMarketTime = 0 },
                        { jumpToAppMarket() })
                }
            }
        }

        // Same rule as the app-market check, keyed on "hole_wechat_pub" and
        // "has_focused_wechat_oa"; the two checks are independent, so both pending jumps can be
        // resolved in one resume.
        if (jumpToWechatTime != 0L) {
            // 如果超过8s才返回，那么就认为为已关注
            if (System.currentTimeMillis() - jumpToWechatTime >= 8000) {
                jumpToWechatTime = 0
                putSpValue("SaveSpKey", "has_focused_wechat_oa", 2)
                val welfarePointsId =
                    adapter.data.first { it.link_to == "hole_wechat_pub" }.id
                mViewModel.welfareGet(basePostBody().apply {
                    put("benefit_id", welfarePointsId)
                })
            } else { // 如果提前返回，提示领取失败
                getString(R.string.reward_not_received).let {
                    showRewordDialog(
                        it,
                        getString(R.string.must_follow_reward_vip),
                        getString(R.string.my_button_cancel), getString(R.string.my_button_follow),
                        { jumpToWechatTime = 0 },
                        { jumpToWechat() })
                }
            }
        }
    }

    override fun registerVMObserve() {
        with(mViewModel) {
            // Each observer routes a success to its first lambda and shows a failure message as a
            // toast.
            mRedeemVIPRsp.observe(this@WelfareActivity) {
                // Success closes the code dialog captured in the group-join callback.
                it.parseResult({ inputCodeDialog?.dismiss() }, { errorMsg, _ ->
                    toast(errorMsg)
                })
            }
            mWelfareListInfo.observe(this@WelfareActivity) {
                it.parseResult({ list -> adapter.setList(list?.benefits) }, { errorMsg, _ ->
                    toast(errorMsg)
                })
            }
            mWelfareGetInfo.observe(this@WelfareActivity) {
                // A successful grant reloads the list, so convert reruns and reads the flag stored
                // in onResume.
                it.parseResult({ initData() }, { errorMsg, _ ->
                    toast(errorMsg)
                })
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_welfare
    }

    override fun showTitle(): Boolean {
        return false
    }

    private var inputCodeDialog: InputCodeDialog? = null

    /**
     * 跳转微信公众号
     */
    private fun jumpToWechat() {
        // A blank return from jumpToWeChat is treated as a successful launch; any other result
        // records no time, so returning to the app triggers no claim.
        if (jumpToWeChat().isBlank()) { // 只有跳转成功才记录跳转时间
            if (focusWechatOAStatus == 0 || focusWechatOAStatus == 1) {
                jumpToWechatTime = System.currentTimeMillis()
            }
        }
    }

    private fun jumpToAppMarket() { // 跳转应用市场
        // Opens the market page for this package; only a true result arms the timer.
        if (goToAppMarket("com.valrato.hole")) {
            if (scoreByAppMarketStatus == 0 || scoreByAppMarketStatus == 1) {
                jumpToAppMarketTime = System.currentTimeMillis()
            }
        }
    }

    private fun showRewordDialog(
        title: String, message: String, negative: String,
        positive: String, negativeAction: () -> Unit, positiveAction: () -> Unit,
    ) {
        // alertType 0 runs negativeAction; every other value runs positiveAction.
        CommonUseDialog.newInstance(title, message, negative, positive)
            .setCustomCallback { alertType, _ ->
                when (alertType) {
                    0 -> negativeAction()
                    else -> positiveAction()
                }
            }.show(supportFragmentManager, "")
    }

}
