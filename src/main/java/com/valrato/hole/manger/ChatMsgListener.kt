/*
 * Receives new IM messages once listenAdvancedMsg registers this singleton with the SDK, and acts
 * only on messages that carry custom element data. The payload is parsed as a JSON map, and its
 * businessID chooses the action. Most IDs pass the map's text string to InfoManger.broadcastInfo
 * under a topic name. A few show a toast or dialog, vibrate the device, or open the global gift
 * screen. Custom messages outside a small kept set are deleted, and every callback, handled or
 * not, logs a received-message event.
 */
package com.valrato.hole.manger

import android.content.Context
import android.os.Vibrator
import com.valrato.hole.MyApplication
import com.valrato.hole.R
import com.valrato.hole.extend.isNull
import com.valrato.hole.ui.activity.bar.GlobalShowGiftAct
import com.valrato.hole.ui.dialog.MyDialogs
import com.valrato.hole.utils.onEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.tuicore.util.ToastUtil

object ChatMsgListener : V2TIMAdvancedMsgListener() {

    /**
     * Adds this object itself as the listener on the SDK message manager, and must run before any
     * message can reach onRecvNewMessage.
     */
    fun listenAdvancedMsg(){
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this)
    }

    override fun onRecvNewMessage(msg : V2TIMMessage?) {
        super.onRecvNewMessage(msg)

        // Only custom messages with a data payload enter this block, and return@also leaves just
        // the lambda, so the analytics event at the end still fires.
        msg?.customElem?.data?.also {
            val bytesStr = String(it)
            // The bytes are decoded with the platform default charset and parsed into a
            // string-keyed map; malformed JSON is caught and, like a null result, ends handling.
            val dataMap : HashMap<String,Any?> = try {
                Gson().fromJson<HashMap<String,Any?>>(bytesStr, object : TypeToken<HashMap<String,Any?>>() {}.type)
            } catch (e: Exception) {
                null
            } ?: return@also
            val businessID = dataMap["businessID"]

            //businessID 为空或不是字符串时不再处理
            if(businessID.isNull() || businessID !is String){
                return@also
            }

            // Only these four IDs are kept; every other custom message, including all the
            // signalling IDs dispatched below, is deleted with a null callback, so the outcome of
            // the deletion is never checked.
            val keep = businessID == "custom_message_tips" || businessID == "im_content_intro" ||
                    businessID == "im_c2c_send_gift" || businessID == "send_flash_photo"
            if(!keep) {
                V2TIMManager.getMessageManager().deleteMessages(arrayListOf(msg),null)
            }

            // Every branch below needs a text string, and that string is itself often nested JSON;
            // when text is missing or not a string nothing is dispatched, though the deletion
            // above has already run.
            val jsonStr = dataMap["text"] as? String ?: return@also

            // Each branch forwards the same text payload, and only the topic differs.
            val onBroadcast : ((String)->Unit) = { topic ->
                InfoManger.broadcastInfo(topic, jsonStr)
            }

            // IDs not listed here fall through with no broadcast.
            when(businessID){
                "start_1v1_call"->onBroadcast("ON_1V1_CALL_START")
                "refuse_1v1_call"->onBroadcast("ON_1V1_CALL_REFUSE")
                "cancel_1v1_call"->onBroadcast("ON_1V1_CALL_CANCEL")
                "start_1v1_chat"->onBroadcast("ON_1V1_CHAT_START")
                "stop_1v1_chat"->onBroadcast("ON_1V1_CHAT_STOP")
                "another_resume_1v1_chat"->onBroadcast("ON_1V1_CHAT_ANOTHER_RESUME")
                "im_need_unlock"->onBroadcast("im_need_unlock")
                "room_refresh"->onBroadcast("ON_NEED_REFRESH_ROOM_MSG")
                "text_live_update"->onBroadcast("ON_UPDATE_TEXT_LIVING_MSG")
                "intimacy_update"->onBroadcast("ON_UPDATE_INTIMACY_MSG")
                "room_gift"->onBroadcast("ON_RECEIVE_ROOM_GIFT_MSG")
                "seat_in_bar_notice"->onBroadcast("ON_SEAT_IN_BAR_NOTICE")
                "1v1_voice_room_invite_at_same_time"->onBroadcast("ON_1V1_VOICE_ROOM_INVITE_AT_SAMETIME")
                "1v1_voice_room_created"->onBroadcast("ON_1V1_VOICE_ROOM_CREATE")
                "with_chat_refresh_order"->onBroadcast("with_chat_refresh_order")
                "bar_match_toast"->{
                    // The text field is parsed again as JSON and its content entry is toasted; a
                    // content value that is not a string gives a null toast text.
                    val contentMap = Gson().fromJson(jsonStr,HashMap::class.java)
                    val text = contentMap["content"] as? String
                    ToastUtil.toastShortMessage(text)
                }

                "bar_match_alert"->{
                    val contentMap = Gson().fromJson(jsonStr,HashMap::class.java)

                    MyApplication.app.let {
                        // The dialog is built on the application's current activity and shows only
                        // the content text, with a confirm button whose handler does nothing.
                        val dia = MyDialogs(it.curAct)
                        val text = contentMap["content"] as? String
                        dia.show(
                            null, text, null, null
                            , it.getString(R.string.my_button_confirm)
                        ){}
                    }
                }

                "room_alert"->{
                    val contentMap = Gson().fromJson(jsonStr,HashMap::class.java)

                    MyApplication.app.let {
                        val dia = MyDialogs(it.curAct)
                        // Title and message come from the nested JSON, and a field missing from it
                        // passes null to the dialog.
                        dia.show(
                            contentMap["title"] as String?, contentMap["message"] as String?, null, null
                            , it.getString(R.string.my_button_confirm)
                        ){}
                    }
                }

                "close_room"->{
                    onBroadcast("ON_CLOSE_ROOM_MSG")
                }
                "room_toast"->{
                    val contentMap = Gson().fromJson(jsonStr,HashMap::class.java)
                    val text = contentMap["content"] as? String
                    ToastUtil.toastShortMessage(text)
                }

                "app_vibration"->{
                    //弹窗震动
                    val contentMap = Gson().fromJson(jsonStr,HashMap::class.java)
                    val msg = contentMap["content"] as? String
                    // Gson reads untyped JSON numbers as Double, so vibration_ms 500 arrives as
                    // 500.0 and becomes 500L; a missing or non-numeric value falls back to 2000
                    // ms.
                    val duration = (contentMap["vibration_ms"] as? Double)?.toLong() ?: 2000L

                    if(!msg.isNullOrEmpty()) {
                        ToastUtil.toastShortMessage(msg)
                    }

                    //实现震动
                    val vibrator = MyApplication.app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // On a device without vibration hardware the toast still shows, but there is
                    // no vibration.
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(duration)
                    }
                }
                "game_cmd"->{
                    Log.d("[game debug]",jsonStr)
                    onBroadcast("ON_GAME_CMD")
                }
                "full_room_gift"->{
                    // The raw text goes straight to the gift screen and is not broadcast.
                    GlobalShowGiftAct.showGlobalGift(jsonStr)
                }
                "love_tang_start"->{
                    onBroadcast("ON_LOVE_TANG_START")
                }
            }
        }
        // Runs on every callback, including null, non-custom and unparseable messages, so it
        // counts all receptions.
        onEvent(MyApplication.app,"message_received_1","收到1条消息",1)
    }
}
