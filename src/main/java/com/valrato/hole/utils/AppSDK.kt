/*
 * A process-wide singleton that keeps shared app state (reply and unread counters, the current
 * MainActivity, cold-open config, exchange-photo state, ad container size) and routes in-app
 * links. openUrl parses a URI. For the custom "hole" scheme it dispatches on the path to a
 * MainActivity fragment switch plus local broadcast, a dialog, a screen launch, or a view-model
 * request. For http and https it opens a web screen. Branches that go through mainActivity do
 * nothing while it is null. The two welfare branches register a one-shot observer on the shared
 * AppViewModel before they send their request.
 */
package com.valrato.hole.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valrato.hole.MyApplication
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.entity.ExchangePhotoInfoRspEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.extend.toast
import com.valrato.hole.network.apiService
import com.valrato.hole.ui.activity.CommonWebActivity
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.ui.activity.bar.MyMaskedBarActivity
import com.valrato.hole.ui.activity.bottle.PutBottleActivity
import com.valrato.hole.ui.activity.setting.CouponActivity
import com.valrato.hole.ui.activity.setting.WelfareActivity
import com.valrato.hole.ui.activity.vip.CoinRechargeActivity
import com.valrato.hole.ui.activity.vip.InviteFriendActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.BottleContentDialog
import com.valrato.hole.ui.dialog.MyDialogs
import com.wuyr.activitymessenger.putExtras
import java.net.URI
import org.apache.commons.lang3.StringUtils

object AppSDK {
    var newReplyNum = 0
    var isSwitchChatTab=true
    var unreadMsgCnt=0
    /**
     * Set from outside this object. Every openUrl branch that uses it through ?.let silently does
     * nothing when it is null.
     */
    var mainActivity:MainActivity?=null
    var shouldDelayShowHiDialog=false
    var adContainerWidth=0
    var adContainerHeight=0
    var coldOpenAppConfig:ColdOpenAppConfigEntity?=null
    var exchangePhotoInfoRspEntity:ExchangePhotoInfoRspEntity?=null
    var isShowingExchangePhoto=false
    /**
     * One instance for the whole process, so the welfare LiveData observed in openUrl keeps its
     * last value across calls.
     */
    val mViewModel: AppViewModel = AppViewModel()
    fun getString(context: Context?=null,resId:Int): String {
        // falls back to the application context when none is given
        return context?.getString(resId)?:MyApplication.app.getString(resId)
    }
    /**
     * Read from the application on each access, so it follows language changes.
     */
    val curLang:String get()=MyApplication.app.curLang
    /**
     * Computed once when the object is initialised. A later change to the stored preference is not
     * seen until the process restarts.
     */
    val packageName:String= sharedPackageName()
    fun isGooglePlay()=StringUtils.equals("googlePlay", "yingyongbao")

    /**
     * Read on each access, and false when the key has never been written.
     */
    val hasAgreeProtocol get()=getSpValue("SaveSpKey", "has_agree_protocol",false)

    private fun sharedPackageName():String{
        val spKey="app_package_name"
        val spValue=getSpValue("SaveSpKey", spKey,"")
        // A stored non-empty string wins. Otherwise the default is written back through apply,
        // which returns the literal itself, so the first call persists and returns the same value.
        return if (spValue is String && spValue.isNotEmpty()) spValue else "yingyongbao".apply {
            putSpValue("SaveSpKey", spKey, this)
        }
    }

    /**
     * Evaluated once at object initialisation.
     */
    val adAppID:String= sharedAdAppID()

    fun sharedAdAppID():String{
        return "5578647"
    }

    /**
     * Fire-and-forget: a fresh BaseViewModel is made per call. Reason defaults to "", so the body
     * always carries both keys.
     */
    fun userActionUpload(action: String, reason: String = "") {
        BaseViewModel().request({
            apiService.uploadUserAction(body = basePostBody().apply {
                put("action", action)
                put("reason", reason)
            }.toRequestBody())
        }, null)
    }

    @JvmStatic
    inline fun <reified TARGET : Activity> launchActivity(vararg params: Pair<String, Any?>) {
        // Inline plus reified lets TARGET::class.java be resolved at each call site. NEW_TASK is
        // required because the start comes from the application context, not an Activity.
        MyApplication.app.startActivity(Intent(MyApplication.app, TARGET::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(*params))
    }
    @JvmStatic
    fun openUrl(url: String?) {
        // A null url is ignored. A malformed string makes the URI constructor throw
        // URISyntaxException to the caller.
        if (url == null) return
        val uri = URI(url)
        when (uri.scheme) {
            "hole" -> {
                // parse the query into key/value pairs
                val queryStr = uri.query
                // Splits on "&", then "=". For example, "vip_source=banner&topicid=12" gives
                // {vip_source=banner, topicid=12}. Each pair is expected to contain "=". With a
                // repeated key, associate keeps the last value, and values are not URL-decoded. A
                // null query leaves queries null, so every lookup yields null.
                val queries = queryStr?.split("&")?.associate {
                    val q = it.split("=")
                    q[0] to q[1]
                }
                val vipSource = queries?.get("vip_source")
                val topicId = queries?.get("topicid")

                // A missing or empty vip_source becomes "unknown" before it reaches the purchase
                // screen.
                val vipSourceValue = if (vipSource.isNullOrEmpty()) {
                    "unknown"
                } else {
                    vipSource
                }
                // A path not listed here does nothing.
                when (uri.path) {
                    "/bartabgoldvip" -> {
                        // Switches to fragment index 0, then broadcasts so a receiver can scroll
                        // to the app bar. The gold and diamond paths behave the same.
                        mainActivity?.switchCurrentFragment(0)
                        mainActivity?.let {
                            val intent = Intent()
                            intent.action = "ON_BAR_TAB_SCROLL_TO_APP_BAR"
                            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                        }
                    }
                    "/bartabdiamondvip" -> {
                        mainActivity?.switchCurrentFragment(0)
                        mainActivity?.let {
                            val intent = Intent()
                            intent.action = "ON_BAR_TAB_SCROLL_TO_APP_BAR"
                            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                        }
                    }
                    "/sendbottle" -> {
                        mainActivity?.let {
                            // A missing topicid falls back to 0. A non-numeric value makes toInt
                            // throw NumberFormatException.
                            it.startActivity(Intent(it, PutBottleActivity::class.java).putExtras("topic_id" to (topicId?.toInt()?:0)))
                        }
                    }
                    "/couponactivity" -> {
                        mainActivity?.let { activity ->
                            val staleActivityResult = mViewModel.mActivityWelfareGetInfo.value
                            mViewModel.mActivityWelfareGetInfo.observe(activity) {
                                if (staleActivityResult != null && it === staleActivityResult) return@observe
                                parseResult(it, {
                                    // The observer is removed on both success and error, so each
                                    // link shows at most one dialog or toast. The removal takes
                                    // off every observer this activity has on that LiveData.
                                    mViewModel.mActivityWelfareGetInfo.removeObservers(activity)
                                    if (it != null) {
                                        if (!it.toast.title.isNullOrEmpty()) {
                                            MyDialogs(activity).show(it.toast.title, it.toast.content, null, null, "OK", null)
                                        }
                                    }
                                }, { errorMsg, _ ->
                                    activity.toast(errorMsg)
                                    mViewModel.mActivityWelfareGetInfo.removeObservers(activity)
                                })
                            }
                            // The request is sent only after the observer is registered. A missing
                            // activity_id is sent as 0.
                            mViewModel.activityWelfareGet(basePostBody().apply { put("activity_id", queries?.get("activity_id")?.toInt()?:0) })
                        }
                    }
                    "/coupon" -> {
                        mainActivity?.let { activity ->
                            val staleWelfareResult = mViewModel.mWelfareGetInfo.value
                            mViewModel.mWelfareGetInfo.observe(activity) {
                                if (staleWelfareResult != null && it === staleWelfareResult) return@observe
                                parseResult(it, {
                                    mViewModel.mWelfareGetInfo.removeObservers(activity)
                                    if (it != null) {
                                        if (!it.toast.title.isNullOrEmpty()) {
                                            MyDialogs(activity).show(it.toast.title, it.toast.content, null, null, "OK", null)
                                        }
                                    }
                                }, { errorMsg, _ ->
                                    activity.toast(errorMsg)
                                    mViewModel.mWelfareGetInfo.removeObservers(activity)
                                })
                            }
                            // A missing benefit_id is sent as 0. This and the error path end the
                            // one-shot observer above.
                            mViewModel.welfareGet(basePostBody().apply { put("benefit_id", queries?.get("benefit_id")?.toInt()?:0) })
                        }

                    }
                    "/share/invite" -> {
                        launchActivity<InviteFriendActivity>()
                    }
                    "/share/buyvip" -> {
                        // buyvip and buysvip open the same screen with the same source value.
                        launchActivity<VipPurchaseActivity>("vip_source" to vipSourceValue)
                    }
                    "/share/buysvip" -> {
                        launchActivity<VipPurchaseActivity>("vip_source" to vipSourceValue)
                    }
                    "/share/iconcharge" -> {
                        launchActivity<CoinRechargeActivity>()
                    }
                    "/seebottle" -> {
                        // Like the other branches, nothing is shown when mainActivity is not set.
                        mainActivity?.let {
                            // A missing topicid opens the dialog for topic 0. The fragment tag is
                            // an empty string.
                            BottleContentDialog.newInstance(topicId?.toInt()?:0)
                                .show(it.supportFragmentManager, "")
                        }
                    }
                    "/exchangemore" -> {
                        // Only triggers the request. Nothing here observes the result, so
                        // MainActivity's view model handles it.
                        mainActivity?.let { activity ->
                            activity.mViewModel.getExchangePhotoInfo(basePostBody())
                        }
                    }
                    "/modifyrisk" -> {
                        mainActivity?.let { activity ->
                            activity.mViewModel?.getUserExtraInfos(basePostBody().apply {
                                put("extra_types", "risks")
                            })
                        }
                    }
                    "/couponlist" -> {
                        launchActivity<CouponActivity>()
                    }
                    "/mymaskbar" -> {
                        launchActivity<MyMaskedBarActivity>()
                    }
                    "/welfare"->{
                        launchActivity<WelfareActivity>()
                    }
                }
            }
            "http", "https" -> {
                // Passes the full original url string, not the parsed URI. Schemes other than
                // hole, http and https fall through and do nothing.
                launchActivity<CommonWebActivity>("url" to url)
            }
        }
    }

}
