/*
 * Holds the channel keys of an app-wide event bus and wraps LiveEventBus for posting and
 * observing. Both post and observe look up a channel by its key and by the reified payload type,
 * so a sender and its receivers must agree on both. Delivery to observers is bound to the given
 * lifecycle owner by LiveEventBus. Each constant is only a key string; what it signals depends on
 * the code that posts and observes it.
 */
package com.valrato.hole.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

object Bus {
    const val GET_COLD_OPEN_APP_CONFIG = "get_cold_open_app_config"

    const val FOLLOW_RELATION_REFRESH = "follow_relation_refresh"

    const val DELETE_GALLERY_IMAGE = "delete_gallery_image"

    const val EXCHANGE_PHOTO_STATE_CHANGED = "exchange_photo_state_changed"

    const val TOP_GALLERY_IMAGE = "top_gallery_image"

    const val NEED_VIP = "need_vip"

    const val REFRESH_USER_COLLECT_TAB_UNREAD_COUNT = "refresh_user_collect_tab_unread_count"

    const val NEED_MORE_COIN = "need_more_coin"

    const val NEED_UPGRADE_VIP = "need_upgrade_vip"

    const val CHAT_LIMITED = "chat_limited"

    /**
     * The string value, not the constant name, identifies the channel, and here the two use a
     * different word order.
     */
    const val CHAT_BLOCK_PERMISSION = "block_chat_permission"

    const val CHAT_LIMITED_ERROR = "chat_limited_error"

    const val CHAT_MSG_REPLY = "chat_msg_reply"

    const val CHAT_SCROLL_TO_UNREAD_MSG = "chat_scroll_to_unread_msg"

    const val CHANGE_RELATION = "change_relation"

    const val REFRESH_CHAT_TAB_UNREAD_COUNT = "refresh_chat_tab_unread_count"

    const val REFRESH_USER_VIP_INFO = "refresh_user_vip_info"

    const val UPDATE_USER_INFO = "update_user_info"

    const val UPDATE_USER_VIP_INFO = "update_user_vip_info"

    const val TAB_CLICK_REFRESH_VOICE_ROOM_LIST = "tab_click_refresh_voice_room_list"

    const val UPDATE_USER_BOTTLES_COUNT = "update_user_bottles_count"

    const val WECHAT_SDK_PURCHASE_COMPLETE = "wechat_sdk_purchase_complete"

    const val UPDATE_USER_GALLERY_COUNT = "update_user_gallery_count"
    // 更新酒柜剩余瓶子数量，设置tab栏酒柜数字
    const val WINE_CABINET_TAB_LEFT_BOTTLE_COUNT = "wine_cabinet_tab_left_bottle_count"
    // 酒柜tab显示tips
    const val WINE_CABINET_TAB_SHOW_TIPS = "wine_cabinet_tab_show_tips"
    // 我的TAB红点
    const val SHOW_MINE_TAB_RED_DOT = "show_mine_tab_red_dot"
    // 扔瓶子成功
    const val PUT_BOTTLE_SUCCESS = "put_bottle_success"
    // 返回登录界面
    const val BACK_TO_LOGIN = "back_to_login"
    // 切换账号成功
    const val SWITCH_ACCOUNT_SUCCESS = "switch_account_success"
    // 购买了会员
    const val PURCHASE_VIP_SUCCESS = "purchase_vip_success"
    // 展示可拖动的通话按钮
    const val SHOW_FLOAT_CALL_VIEW = "show_float_call_view"
    // 刷新酒柜
    const val REFRESH_WINE_CABINET = "refresh_wine_cabinet"
    // 刷新金币和微信
    const val REFRESH_SCORE_AND_WECHAT = "refresh_score_and_wechat"
    // 透传appEvent里的parameter
    const val APP_EVENT_PARAMETER = "app_event_parameter"
    // 切换账号_重新登录IM_成功
    const val SWITCH_ACCOUNT_RELOGIN_IM_SUCCESS = "switch_account_relogin_im_success"
    /**
     * post消息
     */
    inline fun <reified T : Any> post(channel: String, value: T?) {
        // Because T is reified, callers pass no Class object. The nullable value is handed to post
        // as given.
        LiveEventBus.get(channel, T::class.java).post(value)
    }

    /**
     * observe消息
     */
    inline fun <reified T : Any> observe(
        channel: String, owner: LifecycleOwner, noinline observer: (T) -> Unit
    ) {
        // The lambda is wrapped in an androidx Observer so callers can pass a plain function; it
        // must be noinline because the anonymous object captures it.
        LiveEventBus.get(channel, T::class.java).observe(owner, object : Observer<T> {
            override fun onChanged(t: T) {
                observer(t)
            }
        })
    }

}
