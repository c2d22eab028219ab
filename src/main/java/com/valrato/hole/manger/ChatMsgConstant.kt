/*
 * Holds string constants used as keys and event names for chat, room, call and game messages; each
 * is matched as text, so its exact spelling matters.
 */
package com.valrato.hole.manger

class ChatMsgConstant {
    companion object {
        const val CHAT_MSG_DATA_KEY = "CHAT_MSG_DATA_KEY"
        const val ON_NEED_REFRESH_ROOM_MSG = "ON_NEED_REFRESH_ROOM_MSG"
        const val ON_RECEIVE_ROOM_GIFT_MSG = "ON_RECEIVE_ROOM_GIFT_MSG"
        const val ON_SEAT_IN_BAR_NOTICE = "ON_SEAT_IN_BAR_NOTICE"
        /**
         * Its value is lowercase and differs from its name, so matching by the name's text would
         * fail.
         */
        const val BUSINESS_ID_IM_NEED_UNLOCK = "im_need_unlock"
        const val ON_CLOSE_ROOM_MSG = "ON_CLOSE_ROOM_MSG"
        const val ON_UPDATE_TEXT_LIVING_MSG = "ON_UPDATE_TEXT_LIVING_MSG"
        const val ON_UPDATE_INTIMACY_MSG = "ON_UPDATE_INTIMACY_MSG"
        /**
         * The name starts with ON_, but the value is with_chat_refresh_order.
         */
        const val ON_WITH_CHAT_REFRESH_ORDER = "with_chat_refresh_order"
        const val ON_LOVE_TANG_START = "ON_LOVE_TANG_START"
        const val ON_1V1_CHAT_START =  "ON_1V1_CHAT_START"
        const val ON_1V1_CALL_START =  "ON_1V1_CALL_START"
        const val ON_1V1_CALL_REFUSE =  "ON_1V1_CALL_REFUSE"
        const val ON_1V1_CALL_CANCEL =  "ON_1V1_CALL_CANCEL"
        const val ON_1V1_CHAT_ANOTHER_RESUME =  "ON_1V1_CHAT_ANOTHER_RESUME"
        const val ON_1V1_CHAT_STOP =  "ON_1V1_CHAT_STOP"
        const val ON_1V1_VOICE_ROOM_CREATE =  "ON_1V1_VOICE_ROOM_CREATE"
        const val ON_1V1_VOICE_ROOM_INVITE_AT_SAMETIME =  "ON_1V1_VOICE_ROOM_INVITE_AT_SAMETIME"
        const val ON_GAME_CMD = "ON_GAME_CMD"
    }
}
