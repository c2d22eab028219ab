/*
 * Sets up the app process and reacts to it moving between foreground and background. On creation
 * it records the singleton, prepares one-tap phone login, and reads the locale. It also registers
 * activity and offline-push callbacks, starts the third-party SDKs once the user has agreed to the
 * protocol, and observes the whole process's lifecycle. The foreground hook reports to the server
 * through the shared UserInfoViewModel. A second after the answer arrives, it can open a hi dialog
 * or an ad-chat dialog on the main screen, or hold the answer in userHiInfo when that screen is
 * absent. sayHi reuses or downloads a cached image and sends it as a C2C message to each listed
 * user, reporting each result.
 */
package com.valrato.hole

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.blankj.utilcode.util.ThreadUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.draggable.library.extension.glide.MD5Utils
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.extend.toast
import com.valrato.hole.manger.ChatMsgListener
import com.valrato.hole.manger.DeviceIdsManger
import com.valrato.hole.manger.FloatViewManger
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.PonyIMManger
import com.valrato.hole.manger.GeTuiManger
import com.valrato.hole.manger.UMengManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.network.HttpRequestClient
import com.valrato.hole.services.TUIUtils
import com.valrato.hole.ui.dialog.AdVipDialog
import com.valrato.hole.ui.dialog.createUsersSayHiDialog
import com.valrato.hole.ui.dialog.isUsersSayHiDialogShowing
import com.valrato.hole.utils.AppSDK
import com.valrato.hole.utils.SDKInitHelper
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.viewmodel.UserInfoViewModel
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.tim.tuiofflinepush.TUIOfflinePushConfig
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.properties.Delegates

/**
 * onCreate registers the application as its own ActivityLifecycleCallbacks, so the activity
 * overrides below only run after that call.
 */
class MyApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {

        /**
         * Assigned first in onCreate; with Delegates.notNull, reading it before that throws
         * IllegalStateException.
         */
        var app by Delegates.notNull<MyApplication>()

        /**
         * Toggled by the process lifecycle observer in onStart and onStop, so it reflects the
         * whole app rather than any one activity.
         */
        var isForeground = false

        /**
         * Declared lateinit, so reading it before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mWxApi: IWXAPI

        /**
         * Set to true by the ad SDK's start callback, and taken from TTAdSdk.isInitSuccess() on
         * failure; initMediationAdSdk reads it to skip a second start.
         */
        var isAdSDKInit: Boolean = false
    }

    /**
     * Held weakly so a closed activity can still be collected; it is set whenever an activity
     * starts or resumes.
     */
    private var mCurAct: WeakReference<FragmentActivity>? = null

    /**
     * Filled in onCreate and again on each configuration change; curLang is derived from it.
     */
    var mCurLocale: Locale? = null

    // Default header and footer for every SmartRefreshLayout
    init {
        // Each new layout gets colorPrimary as its primary colour and white as its accent before
        // the classic header is returned.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).setDrawableSize(20f)
        }
    }

    /**
     * One instance lives as long as the process; onStart observes its LiveData with
     * observeForever, so those observers are never removed.
     */
    val mViewModel: UserInfoViewModel = UserInfoViewModel()

    /**
     * One presenter is shared by every send in sayHi, which replaces its ChatInfo for each
     * recipient in turn.
     */
    private val chatPresenter = C2CChatPresenter()

    /**
     * Holds a foreground answer that arrived while no main activity existed, together with
     * AppSDK.shouldDelayShowHiDialog.
     */
    var userHiInfo: UploadUserActionRspEntity? = null
    var canSeeAdChat: UploadUserActionRspEntity.CanSeeAdChat? = null
    /**
     * True from showHiDialog until the hi dialog's callback runs; the foreground observer skips
     * scheduling another dialog while it is set.
     */
    var isShowingDialog = false

    override fun attachBaseContext(base: Context) {

        super.attachBaseContext(base)
    }

    /**
     * Builds the ad config with the app id from AppSDK, with mediation and multi-process support
     * switched on.
     */
    private fun buildConfig(context: Context): TTAdConfig {

        val appID: String = AppSDK.sharedAdAppID()

        return TTAdConfig
            .Builder()
            .customController(object : TTCustomController() {
                // Returning false tells the SDK it may not write to external storage.
                override fun isCanUseWriteExternal() = false
            })
            .appId(appID)
            .useMediation(true)
            .debug(true)
            .themeStatus(0)
            .supportMultiProcess(true)
            .build()
    }

    /**
     * If the SDK has already started, succeed runs at once; otherwise it runs only from the start
     * callback's success, and never on failure.
     */
    fun initMediationAdSdk(context: Context, succeed:( ()->Unit) = {} ) {
        if (isAdSDKInit) {
            succeed()
            return@initMediationAdSdk
        }

        val config: TTAdConfig = buildConfig(context)

        TTAdSdk.init(context, config)
        //启动SDK
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                isAdSDKInit = true
                succeed()
            }

            override fun fail(code: Int, msg: String) {
                // After a failure the flag follows the SDK's own state, so a later call starts it
                // again only if the SDK reports that it is not initialized.
                isAdSDKInit = TTAdSdk.isInitSuccess()
            }
        })
    }


    /**
     * Returns without starting anything unless the stored has_agree_protocol flag is exactly true;
     * a missing value stops it just as false does.
     */
    fun handleWhenAgreeProtocol() {
        if (getSpValue("SaveSpKey", "has_agree_protocol", false) != true) {

            return
        }

        // Device ids are requested before the SDKs below are initialized.
        DeviceIdsManger.instance.getDevicesIds()

        SDKInitHelper.initBaiDuAD()

        PonyIMManger.instance.initIM(this)

        GeTuiManger.instance.initGeTui(this)

        SDKInitHelper.initWeChat()

        UMengManger.instance.preInit(this)
        SDKInitHelper.initAutoSize()
    }







    /**
     * The singleton is set before anything else, so code reading MyApplication.app during the
     * later steps finds it.
     */
    override fun onCreate() {
        super.onCreate()
        app = this

        val listener: TokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                println()
            }

            override fun onTokenFailed(s: String) {
                println()
            }
        }
        // The one-tap login helper is created with a result listener, given the SDK key, has
        // logging turned on, and then pre-fetches the login page with a 3000 timeout.
        val authHelper: PhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, listener)

        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET")
        authHelper.reporter.setLoggerEnable(true)
        authHelper.accelerateLoginPage(3000, object : PreLoginResultListener {
            override fun onTokenSuccess(s: String) {
                println()
            }

            override fun onTokenFailed(s: String, s1: String) {
                println()
            }
        })

        // The locale is read before any code can ask for curLang.
        onLanguageChange()

        registerActivityLifecycleCallbacks(this)

        // The push config receives the context before TUIConfig.init runs.
        TUIOfflinePushConfig.getInstance().setContext(this)
        TUIConfig.init(this)


        registerActivityLifecycleCallbacks(MyActivityLifecycleManger.instance)


        // Consent-gated SDKs start before UserInfoManger.init.
        handleWhenAgreeProtocol()
        UserInfoManger.instance.init()

        // The floating call view and the advanced message listener are set up only when the build
        // is not the Google Play one.
        if (!AppSDK.isGooglePlay()) {
            FloatViewManger.instance.observerCallEvent()

            ChatMsgListener.listenAdvancedMsg()
        }


        // Handles taps on offline push notifications; the handler checks the key and subKey again
        // and needs a non-null param.
        TUICore.registerEvent(
            "offlinePushNotifyEvent",
            "notifyNotificationEvent",
        ) { key, subKey, param ->
            Log.d("TUIOfflinePush", "onNotifyEvent key = $key" + "subKey = $subKey")
            if ("offlinePushNotifyEvent" == key
                && "notifyNotificationEvent" == subKey
                && param != null
            ) {
                // The cast yields null when ext is absent, and throws ClassCastException if the
                // value is not a String.
                val ext = param["ext"] as String?

                TUIUtils.handleOfflinePush(ext, null)

                // A logged-in user's notification open is reported to the server with a null
                // callback, so the answer is ignored.
                if (UserInfoManger.instance.isLogin) {
                    BaseViewModel().request({
                        HttpRequestClient.api.uploadUserAction(
                            baseHeaderMap(),
                            basePostBody()
                                .apply { put("action", "open_app_from_notice") }
                                .toRequestBody()
                        )
                    }, null)
                }
            }
        }


        // ProcessLifecycleOwner reports onStart when the first activity starts, and onStop a short
        // time after the last one stops.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                isForeground = true
                if (UserInfoManger.instance.isLogin) {
                    // The answers are observed once for the whole app, not by a screen, so each one
                    // is handled once whichever screen is up when it comes. The foreground report
                    // below is sent on every return.
                    if (!mViewModel.mUploadUserActionRspEntity.hasObservers()) {
                        // A received exchange-photo answer is stored in AppSDK and shown through
                        // the main activity; with no main activity it is only stored.
                        mViewModel.mExchangePhotoInfoRspEntity.observeForever {
                            it.parseResult({
                                it?.let {
                                    AppSDK.exchangePhotoInfoRspEntity = it
                                    AppSDK.mainActivity?.showExchangeDialog()
                                }
                            })
                        }
                        mViewModel.mUploadUserActionRspEntity.observeForever {
                            it.parseResult({
                                it?.let {
                                    // Fetched only when the server asks for it and none is held,
                                    // so repeated returns do not fetch again while one is pending.
                                    if (it.request_exchange_photo > 0 && AppSDK.exchangePhotoInfoRspEntity == null) {
                                        mViewModel.getExchangePhotoInfo(basePostBody())
                                    }

                                    // Without hi users there is no dialog to show.
                                    if (it.hi_users == null || it.hi_users!!.isEmpty()) {
                                        return@let
                                    }

                                    if (isShowingDialog) {
                                        return@let
                                    }

                                    // A one-shot Timer fires after 1000 ms and cancels itself to
                                    // end its thread; its task runs off the main thread, hence the
                                    // hop to the UI thread.
                                    val hiTimer = Timer()
                                    hiTimer.schedule(object : TimerTask() {
                                        override fun run() {
                                            hiTimer.cancel()
                                            ThreadUtils.runOnUiThread(object : Runnable {
                                                override fun run() {

                                                    // Nothing is shown when a hi dialog is already up.
                                                    if (isUsersSayHiDialogShowing) {
                                                        return
                                                    }
                                                    // With no main activity, the answer is held and
                                                    // flagged so that MainActivity can call showHiDialog
                                                    // later.
                                                    if (AppSDK.mainActivity == null) {
                                                        AppSDK.shouldDelayShowHiDialog = true
                                                        userHiInfo = it
                                                        return
                                                    }
                                                    showHiDialog(it)
                                                }
                                            })
                                        }
                                    }, 1000L)

                                }
                            })
                        }
                    }
                    // Sent on every return to the foreground while logged in; its response drives
                    // the observers above.
                    mViewModel.uploadUserAction(
                        basePostBody().apply {
                            put("action", "to_foreground")
                        }
                    )
                }
            }

            // The background report is sent only while logged in, and its answer is ignored.
            override fun onStop(owner: LifecycleOwner) {
                isForeground = false
                if (UserInfoManger.instance.isLogin) {
                    BaseViewModel().request({
                        HttpRequestClient.api.uploadUserAction(
                            baseHeaderMap(),
                            basePostBody()
                                .apply { put("action", "to_background") }
                                .toRequestBody()
                        )
                    }, null)
                }
            }

        })
    }

    // Shows the foreground report's answer on the main screen: the ad-chat dialog where it holds an
    // offer, else the hi dialog. MainActivity calls it when it opens after an answer was held.
    fun showHiDialog(it: UploadUserActionRspEntity) {
        // The delay flag is cleared first, so an answer that was held is not shown a second time.
        AppSDK.shouldDelayShowHiDialog = false
        // An ad-chat offer with is_show_see_ad_chat == 1 takes priority: it goes to clickAdVideo,
        // the hi dialog is skipped, and isShowingDialog is left unchanged.
        if (it.can_see_ad_chat != null && it.can_see_ad_chat!!.is_show_see_ad_chat == 1) {
            canSeeAdChat = it.can_see_ad_chat
            clickAdVideo()
            return
        }

        // Set before the dialog is posted, so the foreground observer skips any answers that
        // arrive while it is pending.
        isShowingDialog = true

        ThreadUtils.runOnUiThread(object :
            Runnable {
            override fun run() {
                createUsersSayHiDialog(it) {
                    // The dialog's callback clears the flag, so later answers can show a dialog
                    // again.
                    isShowingDialog = false
                }?.show(
                    AppSDK.mainActivity!!.supportFragmentManager,
                    ""
                )
            }
        })
    }

    // Shows the ad dialog; its callback shows it again
    fun clickAdVideo() {
        // Does nothing when no ad-chat offer is held.
        canSeeAdChat?.let {
            AdVipDialog(it) {
                clickAdVideo()
            }.show(AppSDK.mainActivity!!.supportFragmentManager, "")
        }
    }

    /**
     * Returns "zh" when the language ends in "zh" or when the locale is null, since != false also
     * matches null; for example, "zh" gives "zh", "fr" gives "en" and null gives "zh".
     */
    val curLang: String
        get() = if (mCurLocale?.language?.endsWith("zh") != false) "zh" else "en"

    val curAct: FragmentActivity?
        get() = mCurAct?.get()

    /**
     * Only a FragmentActivity replaces the reference; any other activity and the null passed from
     * onActivityPaused leave it unchanged.
     */
    private fun setCurAct(curAct: Activity?) {
        if (curAct is FragmentActivity) mCurAct = WeakReference(curAct)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        setCurAct(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        setCurAct(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        setCurAct(null)
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * The locale is read again so that curLang follows a language change made while the app is
     * running.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onLanguageChange()
    }

    /**
     * On API 24 and later the first entry of the default LocaleList is used; older versions use
     * Locale.getDefault().
     */
    private fun onLanguageChange() {
        mCurLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }

    /**
     * An empty url sends nothing, and a null userIMIds sends nothing either. The image is cached
     * in externalCacheDir under the MD5 of the url, so a second call with the same url sends the
     * cached file without downloading it.
     */
    fun sayHi(url: String, userIMIds: List<String>?, queueType: String? = null) {
        // Sends the image at path to every user as a C2C message and reports the result
        fun sendImage(userIMIds: List<String>?, application: MyApplication, queueType: String?, path: String) {
            userIMIds?.forEach { userId ->
                val bean = ChatMessageBuilder.buildImageMessage(Uri.fromFile(File(path)))
                // The shared presenter gets a fresh ChatInfo with type 1 and this user's id before
                // each send, because the sends share it.
                application.chatPresenter.setChatInfo(ChatInfo())
                application.chatPresenter.chatInfo.type = 1
                application.chatPresenter.chatInfo.id = userId
                application.chatPresenter.sendMessage(bean, true, object : IUIKitCallback<TUIMessageBean>() {
                    override fun onSuccess(data: TUIMessageBean?) {
                        // A result is reported only when a queue type was given: hi_status 0 with
                        // "success" on success, and -2 with the error code and message on failure.
                        queueType?.let {
                            application.mViewModel.hiUserAction(
                                basePostBody().apply {
                                    put("hi_status", 0)
                                    put("to_user_id", UserInfoManger.instance.userIDFromIMUserID(userId))
                                    put("hi_error", "success")
                                    put("say_hi_queue_type", it)
                                }
                            )
                        }
                    }

                    override fun onError(errCode: Int, errMsg: String?, data: TUIMessageBean?) {
                        // Each failed recipient shows its own toast.
                        application.toast(errMsg)
                        queueType?.let {
                            application.mViewModel.hiUserAction(
                                basePostBody().apply {
                                    put("hi_status", -2)
                                    put("to_user_id", UserInfoManger.instance.userIDFromIMUserID(userId))
                                    put("hi_error", "im send error errCode=$errCode errMsg=$errMsg")
                                    put("say_hi_queue_type", it)
                                }
                            )
                        }
                    }
                })
            }
        }

        if (url.isEmpty()) return
        val fileName = MD5Utils.md5Encode(url)
        val file = File(externalCacheDir, fileName)
        if (file.exists()) {
            sendImage(userIMIds, this, queueType, file.path)
        } else {
            // The download target is the same cache path checked above, so a finished download is
            // reused by later calls.
            DownloadImpl.getInstance(app).url(url)
                .target(File(externalCacheDir, fileName))
                .setUniquePath(false)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onResult(
                        throwable: Throwable?,
                        path: Uri?,
                        url: String?,
                        extra: Extra
                    ): Boolean {
                        // On success the image is sent from the downloaded path; on error nothing
                        // is sent and false is returned to the download library.
                        if (throwable == null) {
                            path?.path?.let { sendImage(userIMIds, this@MyApplication, queueType, it) }
                            return true
                        } else {
                            return false
                        }
                    }
                })
        }
    }

}
