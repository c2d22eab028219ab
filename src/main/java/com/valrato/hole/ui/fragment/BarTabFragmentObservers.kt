/*
 * Each factory returns one callback for BarTabFragment's observers. Most build a handler class
 * around the fragment. The inline lambdas change fragment state directly, clearing isCanceling for
 * the match and cancel results and storing the online-user response.
 */
package com.valrato.hole.ui.fragment

import com.valrato.hole.R
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.vip.BarMatchVipInfo
import com.valrato.hole.extend.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// The success/failure callbacks BarTabFragment.registerVMObserve passes to parseResult, one pair per LiveData.
internal fun BarTabFragment.registerVMObserve1Success(): (String?) -> Unit = RefreshDataHandler(this)
/**
 * A failure also calls refreshData.
 */
internal fun BarTabFragment.registerVMObserve1Failure(): (String, Int) -> Unit = { _, _ -> refreshData() }
/**
 * The second call's success needs no action; only its failure is handled.
 */
internal fun BarTabFragment.registerVMObserve2Success(): (String?) -> Unit = { }
internal fun BarTabFragment.registerVMObserve2Failure(): (String, Int) -> Unit = VerifyRequiredHandler(this)
internal fun BarTabFragment.registerVMObserve3Success() = SayHiHandler(this)
internal fun BarTabFragment.registerVMObserve4Success() = MatchGamesBinder(this)
internal fun BarTabFragment.registerVMObserve5Success() = ChattingSeatsBinder(this)
internal fun BarTabFragment.registerVMObserve5Failure() = ChattingLoadErrorHandler(this)
internal fun BarTabFragment.registerVMObserve6Success() = BarCallHandler(this)
internal fun BarTabFragment.registerVMObserve6Failure() = BarCallErrorHandler(this)
/**
 * A shared object, not built around the fragment.
 */
internal fun BarTabFragment.registerVMObserve7Success() = StartChatHandler
internal fun BarTabFragment.registerVMObserve7Failure() = BarCallErrorHandler(this)
internal fun BarTabFragment.registerVMObserve8Success() = CommonUseDialogHandler(this)
internal fun BarTabFragment.registerVMObserve8Failure() = CommonUseErrorHandler(this)
internal fun BarTabFragment.registerVMObserve9Success(): (Any?) -> Unit = RefreshDataHandler(this)
internal fun BarTabFragment.registerVMObserve9Failure() = CommonUseErrorHandler(this)

/**
 * isCanceling is cleared even when info is null, in which case no animation runs.
 */
internal fun BarTabFragment.registerVMObserve10Success(): (BarMatchVipInfo?) -> Unit = { info ->
    isCanceling = false
    info?.let { showMatchAnimation(it) }
}

internal fun BarTabFragment.registerVMObserve10Failure(): (String, Int) -> Unit = { msg, _ -> toast(msg) }

internal fun BarTabFragment.registerVMObserve11Success(): (Any?) -> Unit = {
    isCanceling = false
    stopQuickMeet()
}

/**
 * Either result clears isCanceling, so a failed request does not leave it set.
 */
internal fun BarTabFragment.registerVMObserve11Failure(): (String, Int) -> Unit = { msg, _ ->
    isCanceling = false
    toast(msg)
}

/**
 * A null response keeps the previous list and userListRsp, yet finishRefresh still runs so the
 * refresh indicator stops.
 */
internal fun BarTabFragment.registerVMObserve12Success(): (UserCollectListEntity?) -> Unit = { rsp ->
    rsp?.let {
        userListRsp = it
        userAdapter.setList(it.online_users)
        // The empty view is enabled only after a non-null response has been shown.
        userAdapter.isUseEmpty = true
    }
    requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
}

internal fun BarTabFragment.registerVMObserve12Failure() = StartChatErrorHandler(this)
