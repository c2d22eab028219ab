/*
 * Collects shared constants: string keys, web page addresses, input length limits, VIP payment
 * event names and source tags. Every member is a compile-time const except sGeTuiClientId, a
 * mutable field that starts as an empty string, is shared across the process and, through
 * @JvmField, is exposed to Java as a plain static field.
 */
package com.valrato.hole

object ConstantInfo {
    /**
     * BOOLEAN_KEY and PARAM_BOOL_KEY have different string values, so a value written under one is
     * not found under the other.
     */
    const val BOOLEAN_KEY = "boolean_key"
    const val PARAM_BOOL_KEY = "param_bool_key"

    /**
     * The stored string adds an extra _KEY suffix to the constant's name, so refer to it through
     * the constant rather than retyping the text.
     */
    const val IS_ONE_KEY = "IS_ONE_KEY_KEY"


    /*
        用户服务协议
     */
    const val H5ServiceProtocol = "http://h5.example/service.html"
    const val H5PrivacyProtocol = "http://h5.example/privacy.html"
    const val H5ChargeService = "http://h5.example/charge.html"


    const val H5VipService = "http://h5.example/vip.html"


    const val H5SubscriptionService = "http://h5.example/subscription.html"

    /**
     * Its value is the bare word userId, without the _key suffix that most keys here carry.
     */
    const val USER_ID_KEY = "userId"

    // 验证码长度
    const val LENGTH_CODE = 4
    // 手机号长度
    const val LENGTH_PHONE = 11
    // 登录密码长度
    const val LENGTH_PASSWORD = 6

    const val GO_TO_HOME_KEY = "go_to_home_key"
    const val GO_TO_INTEREST_KEY = "go_to_interest_key"

    const val PARAM_BOTTLE_KEY = "param_bottle_key"
    const val PARAM_BOTTLE_IDS_KEY = "param_bottle_ids_key"
    const val PARAM_BOTTLE_ID_KEY = "param_bottle_id_key"
    const val PARAM_MODEL_KEY = "param_model_key"

    const val POSITION_KEY = "position_key"

    /**
     * The value holds no "time" part even though the name does, so match on the constant, not on a
     * spelled-out string.
     */
    const val APP_UPGRADE_CHECK_TIME_KEY = "app_upgrade_check_key"
    const val APP_TEENAGER_MODE_TIPS_KEY = "app_teenager_mode_tips_key"

    const val USER_STAGE_KEY = "user_stage_key"
    const val USER_INTENT_KEY = "user_intent_key"
    const val USER_BIRTHDAY_KEY = "user_birthday_key"

    /**
     * 个推clientId
     */
    @JvmField
    var sGeTuiClientId = ""

    const val BIG_SHOW_FILE_KEY = "big_show_file_key"
    const val BIG_SHOW_URL_KEY = "big_show_url_key"
    const val RANKING_TYPE_KEY = "ranking_type_key"


    /**
     * 语音房相关
     */
    const val VOICE_ROOM_LIST_DATA_JSON_STRING_KEY = "voice_room_list_data_json_String_key"
    const val VOICE_ROOM_LIST_TYPE_KEY = "voice_room_list_type_key"


    /**
     * 是否有手机权限的key
     */
    const val PERMISSION_READ_PHONE_STATE_CHECK_TIME_KEY = "permission_read_phone_state_check"

    /**
     * 是否手机精确定位权限
     */
    const val PERMISSION_ACCESS_FINE_LOCATION_CHECK_TIME_KEY = "permission_access_fine_location_check"

    /**
     * 接收人的用户id
     */
    const val RECEIVE_USER_ID_KEY = "receive_user_id"

    const val BAR_HOUSE_ID_KEY = "bar_house_id_key"


    const val VIP_SOURCE_KEY = "vip_source"

    const val VIP_TOAST_KEY = "vip_toast"

    const val NEED_VIP_TOAST = "need_vip_toast"

    const val VIP_ITEM_NAME_KEY = "vip_item_name"

    /**
     * The values drop the EVENT_ part of the names, so VIP_EVENT_PAY_SUCCESS maps to
     * VIP_PAY_SUCCESS; these five and the three pay events below are eight distinct strings.
     */
    const val VIP_EVENT_PRE_ORDER_SUCCESS = "VIP_PRE_ORDER_SUCCESS"
    const val VIP_EVENT_PRE_ORDER_FAIL = "VIP_PRE_ORDER_FAIL"
    const val VIP_EVENT_CHECK_ORDER_SUCCESS = "VIP_CHECK_ORDER_SUCCESS"
    const val VIP_EVENT_CHECK_ORDER_FAIL = "VIP_CHECK_ORDER_FAIL"
    const val VIP_EVENT_NOT_INSTALL = "VIP_NOT_INSTALL_PAY_APP"

    const val VIP_EVENT_PAY_SUCCESS = "VIP_PAY_SUCCESS"
    const val VIP_EVENT_PAY_FAIL = "VIP_PAY_FAIL"
    const val VIP_EVENT_PAY_CANCEL = "VIP_PAY_CANCEL"

    /**
     *  其他资料页入口
     */
    const val SOURCE_PROFILE = "profile"

    /**
     * 聊天tab
     */

    const val SOURCE_CHAT_TAB = "chat_tab"

    /**
     * The default source tag is cabinet, distinct from the profile and chat_tab tags above.
     */
    const val SOURCE_DEFAULT = "cabinet"

    /**
     * SOURCE_KEY is the bare word source, and FROM_SOURCE_KEY is a separate key with a different
     * value.
     */
    const val SOURCE_KEY = "source"

    const val FROM_SOURCE_KEY = "from_source_key"

    const val WITH_PHONE = "with_phone"

    const val FROM_COLLECT_ID_KEY = "from_collect_id"


    const val ACCOMPANY_JOIN_JSON = "accompany_join_json"

    const val NEED_VIP_KIND_KEY = "need_vip_kind"

    const val ACCOMPANY_PROFILE_ID = "accompany_profile_id"

    const val HOLE_ID_KEY = "hole_id"

    const val COLLECT_ID_KEY = "collect_id"

    const val RESULT_BOOLEAN_KEY = "result_boolean_key"
}
