/*
 * Hosts the bottom tabs as fragments tagged main_tab_<index> in one container: the selected tab is
 * shown and the rest hidden, and each tab is created on its first selection. Tab taps, startup and
 * the screen's start and stop send local broadcasts for listeners elsewhere. View model observers
 * pass update checks, configs and the user profile to UserInfoManger and AppSDK, while Bus
 * channels turn app-wide events into screens and dialogs here. The activity registers itself as
 * AppSDK.mainActivity for other code and loads rewarded video ads through the mediation SDK.
 */
package com.valrato.hole.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.AppCheckUpdateEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.login.LoginMainActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.MaterialDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.ui.fragment.AccompanyTabFragment
import com.valrato.hole.ui.fragment.BarTabFragment
import com.valrato.hole.ui.fragment.ChatTabFragment
import com.valrato.hole.ui.fragment.NewMineTabFragment
import com.valrato.hole.ui.fragment.UserCollectTabFragment
import com.valrato.hole.ui.fragment.VoiceRoomTabFragment
import com.valrato.hole.ui.fragment.WineCabinetTabFragment
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.Bus
import com.valrato.hole.viewmodel.LoginViewModel
import com.wuyr.activitymessenger.putExtras

/**
 * Home screen: the bottom tabs (bar 0, discover 1, bottles 2, chat 3, mine 4, party 5, accompany 6), the app-wide bus
 * channels (login expired, need VIP, need coins, mine red dot) and the reward video ad.
 */
class MainActivity : BaseVMActivity<LoginViewModel>() {

    var isVideoError = false
    /**
     * -1 matches no tab, so the first switchCurrentFragment(0) always runs.
     */
    private var currentIndex = -1
    private var permissionAsked = false
    /**
     * Index order matches newTabFragment and the main_tab_<index> fragment tags.
     */
    private val tabIds = intArrayOf(R.id.tab_bar, R.id.tab_discover, R.id.tab_bottle, R.id.tab_chat, R.id.tab_mine, R.id.tab_party, R.id.tab_accompany)
    /**
     * Parallel to tabIds by index; null means a tap on that tab sends no broadcast.
     */
    private val tabActions = arrayOf("ON_TAB_ITEM_DID_CLICK_BAR", "ON_TAB_ITEM_DID_CLICK_USER_COLLECT", null, null, "ON_TAB_ITEM_DID_CLICK_MINE", null, "ON_TAB_ITEM_DID_CLICK_ACCOMPANY")

    override fun layoutId() = R.layout.activity_main

    override fun showTitle() = false

    override fun initView(savedInstanceState: Bundle?) {
        // Set first, so code reaching this screen through AppSDK finds it during the rest of
        // setup; onDestroy clears it.
        AppSDK.mainActivity = this
        switchCurrentFragment(0)
        // the bar tab loads on its tab-click broadcast: sent once its view is up, as a tap on it would
        window.decorView.post { sendLocalBroadcast(tabActions[0]!!) }
        // the foreground report's answer that came before this screen opened, held for it
        if (AppSDK.shouldDelayShowHiDialog) MyApplication.app.userHiInfo?.let { MyApplication.app.showHiDialog(it) }
    }

    override fun onViewClick() {
        tabIds.forEachIndexed { index, id ->
            findViewById<View>(id).clickNoRepeat {
                // Tapping the tab already shown skips the switch but still sends that tab's
                // broadcast.
                switchCurrentFragment(index)
                tabActions[index]?.let { sendLocalBroadcast(it) }
                // The party tab's tabActions slot is null, so it gets its signal through Bus
                // instead.
                if (id == R.id.tab_party) Bus.post(Bus.TAB_CLICK_REFRESH_VOICE_ROOM_LIST, true)
            }
        }
    }

    override fun initData() {
        // The answers reach the observers set up in registerVMObserve, not this method.
        mViewModel.checkAppUpdate(basePostBody())
        mViewModel.coldOpenAppConfig(basePostBody())
        // the user's own profile, so UserInfoManger knows them from the first screen on
        mViewModel.getUserInfo(false)
    }

    override fun registerVMObserve() {
        mViewModel.mAppCheckUpdate.observe(this) { parseResult(it, AppCheckUpdateHandler(this), AppConfigsReloader(this)) }
        // A later config result replaces the copy held by UserInfoManger.
        mViewModel.mAppConfigs.observe(this) { parseResult(it, { configs -> UserInfoManger.instance.appConfigs = configs }) }
        mViewModel.mUserInfo.observe(this) { parseResult(it, { info -> UserInfoManger.instance.updateAllUserInfo(info) }) }
        mViewModel.mUserExtraInfos.observe(this) { parseResult(it, UserIntentMonthShower(this), NoOpStringIntCallback) }
        mViewModel.mCheckIntentUpdate.observe(this) { parseResult(it, { rsp -> rsp?.let(EmptyUserIntentHandler) }, UserRiskInfoRequester(this)) }
        // Stored in AppSDK before showing, because showExchangeDialog reads it from there rather
        // than taking this value.
        mViewModel.mExchangePhotoInfoRspEntity.observe(this) {
            parseResult(it, { info ->
                AppSDK.exchangePhotoInfoRspEntity = info
                showExchangeDialog()
            })
        }
        mViewModel.mColdOpenAppConfigEntity.observe(this) {
            // AppSDK keeps the config for later readers, while the Bus post reaches subscribers
            // that are already observing.
            parseResult(it, { config ->
                AppSDK.coldOpenAppConfig = config
                Bus.post(Bus.GET_COLD_OPEN_APP_CONFIG, config)
            })
        }
        Bus.observe<String>(Bus.BACK_TO_LOGIN, this) { msg ->
            if (msg.isNotEmpty()) toast(msg)
            // Logout runs before the login screen starts; NEW_TASK with CLEAR_TASK then removes
            // every activity of the task, this one included.
            UserInfoManger.instance.logout()
            startActivity(Intent(this, LoginMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        // Posted as "vip_source=need_vip_kind=message".
        Bus.observe<String>(Bus.NEED_VIP, this) { msg ->
            val items = msg.split("=")
            // Only the source is certain to exist, e.g. "shop=2=Need VIP" gives source shop, kind
            // 2 and that toast, while "shop" alone or a non-number kind gives kind 0, and a
            // missing toast gives null.
            startActivity(Intent(this, VipPurchaseActivity::class.java).putExtras(
                "vip_source" to items[0],
                "need_vip_kind" to (items.getOrNull(1)?.toIntOrNull() ?: 0),
                "need_vip_toast" to items.getOrNull(2)
            ))
        }
        // Posted as "title=message".
        Bus.observe<String>(Bus.NEED_MORE_COIN, this) { msg ->
            val items = msg.split("=")
            // An empty title or message falls back to the default coin strings, e.g. "=Top up"
            // keeps the default title with message Top up; VipSourceCallback receives the whole
            // split list.
            CommonUseDialog.newInstance(
                items[0].ifEmpty { getString(R.string.chat_1v1_wine_coins_not_enough) },
                items.getOrNull(1)?.ifEmpty { null } ?: getString(R.string.chat_1v1_wine_coins_recharge),
                getString(R.string.my_button_next),
                getString(R.string.my_button_confirm)
            ).apply { customCallback = VipSourceCallback(items, this@MainActivity) }.show(supportFragmentManager, "ConfirmDialog")
        }
        Bus.observe<Boolean>(Bus.SHOW_MINE_TAB_RED_DOT, this) {
            findViewById<View>(R.id.mine_red_dot).visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    fun switchCurrentFragment(index: Int) {
        // Selecting the tab already shown does nothing, and the text colors stay as they are.
        if (index == currentIndex) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // every other tab: after a restore, currentIndex is -1 while the restored tabs are shown
        fm.fragments.filter { it.tag?.startsWith("main_tab_") == true && it.tag != "main_tab_$index" }.forEach { transaction.hide(it) }
        // Looked up by tag, so a tab the FragmentManager restored after recreation is shown again
        // rather than added a second time.
        val fragment = fm.findFragmentByTag("main_tab_$index")
        if (fragment == null) transaction.add(R.id.main_container, newTabFragment(index), "main_tab_$index") else transaction.show(fragment)
        // Allowing state loss lets a switch after onSaveInstanceState go through instead of
        // throwing, at the cost that this switch may be missing after a restore.
        transaction.commitAllowingStateLoss()
        // The selected tab's text takes colorPrimary and every other tab turns gray.
        tabIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(if (i == index) ContextCompat.getColor(this, R.color.colorPrimary) else 0xFF999999.toInt())
        }
        currentIndex = index
    }

    /**
     * Index 4 and any index outside the listed ones fall to the else branch, the mine tab.
     */
    private fun newTabFragment(index: Int): Fragment = when (index) {
        0 -> BarTabFragment()
        1 -> UserCollectTabFragment()
        2 -> WineCabinetTabFragment()
        3 -> ChatTabFragment()
        5 -> VoiceRoomTabFragment()
        6 -> AccompanyTabFragment()
        else -> NewMineTabFragment()
    }

    private fun sendLocalBroadcast(action: String) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))
    }

    /**
     * Loads a reward video for [adCodeId]; [getAdReward] runs once a valid reward arrives
     * (RewardAdListener). A failed load dismisses the loading dialog and reports the failure.
     */
    fun loadRewardAd(adCodeId: String, rewardType: String, getAdReward: () -> Unit) {
        MyApplication.app.initMediationAdSdk(this) {
            // The loading dialog shows only inside this block, and the paths that end a load close
            // it: onError directly, a successful load in onRewardVideoCached.
            showLoading(true)
            val adSlot = AdSlot.Builder()
                .setCodeId(adCodeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(MediationAdSlot.Builder().setMuted(true).build())
                .build()
            TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    dismissLoading()
                    toast(R.string.reward_ad_load_failed)
                    // The upload packs code id, reward type and the SDK's error code and message
                    // into one text.
                    AppSDK.userActionUpload("video_ad_failed", "adCodeId=$adCodeId rewardType=$rewardType errCode=$code errMsg=$message")
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                    // A loaded ad only gets its interaction listener here; it is shown later, once
                    // the SDK reports the video cached.
                    ad.setRewardAdInteractionListener(RewardAdListener(ad, this@MainActivity, this@MainActivity, getAdReward))
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                    dismissLoading()
                    ad.showRewardVideoAd(this@MainActivity)
                }
            })
        }
    }

    /** Asks once per launch to turn notifications on when they are off. */
    fun showPermissionIfCan() {
        // The flag is set only when the dialog is actually shown, so while notifications are on, a
        // later call checks again.
        if (permissionAsked || NotificationManagerCompat.from(this).areNotificationsEnabled()) return
        permissionAsked = true
        MyDialogs(this).show(
            getString(R.string.main_notice_permission_title), getString(R.string.main_notice_permission_des),
            getString(R.string.my_button_cancel), null, getString(R.string.main_go_open)
        ) {
            // Opens this app's system details page through the settings action and a package: URI,
            // where the user can turn notifications on.
            startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:$packageName")))
        }
    }

    fun showExchangeDialog() {
        // Posted to the UI thread, so callers off it are served too; with no stored info nothing
        // happens.
        AppSDK.exchangePhotoInfoRspEntity?.let { runOnUiThread(ExchangePhotoShower(it, this)) }
    }

    /** A forced update offers no way to dismiss the dialog. */
    fun updateAppDialog(entity: AppCheckUpdateEntity, force: Boolean) {
        // When forced there is no negative button, and cancel and auto-dismiss are off, so the
        // dialog stays open after the positive tap that opens apk_url.
        MaterialDialog.Builder(this)
            .title(getString(R.string.main_update_title, entity.new_version))
            .content(entity.update_content)
            .negativeText(if (force) null else getString(R.string.my_button_next))
            .positiveText(getString(R.string.main_update_now))
            .cancelable(!force)
            .autoDismiss(!force)
            .onPositive { _, _ -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(entity.apk_url))) }
            .show()
    }

    override fun onStart() {
        super.onStart()
        // onStart and onStop also fire when another activity covers this one, so these broadcasts
        // follow this screen's visibility as well as the whole app's.
        sendLocalBroadcast("ON_APP_FOREGROUNDED")
    }

    override fun onStop() {
        super.onStop()
        sendLocalBroadcast("ON_APP_BACKGROUNDED")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only while it still points here, so an older instance destroyed late does not
        // wipe a newer MainActivity that has registered itself since.
        if (AppSDK.mainActivity === this) AppSDK.mainActivity = null
    }
}
