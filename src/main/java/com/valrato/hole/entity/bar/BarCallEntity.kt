/*
 * Carries everything about a bar call between two users: both profiles, intimacy and gift data,
 * unlock info, the menu and game state. selfUser and anotherUser split the two profiles by
 * matching im_user_id against UserInfoManger's current user. intimacyProgress turns intimacy into
 * a fraction of its current stage.
 */
package com.valrato.hole.entity.bar

import com.valrato.hole.manger.UserInfoManger
import java.io.Serializable

const val BAR_GIFT_SEND_TYPE = 1

const val BAR_GIFT_UN_SEND_TYPE = 2

const val BAR_GIFT_TITLE_TYPE = 3

data class BarCallEntity(
    val can_call: Int,
    val can_not_call_msg: String,
    val intimacy: Int,
    val intimacy_str: String,
    val relation: Int,
    val need_join_bar: Int,
    val from_user_info: BarUserEntity,
    val to_user_info: BarUserEntity,
    var gift_tips: String,
    val intimacy_button_gift_id: Int,
    val intimacy_level_tips: String,
    val intimacy_button_title: String,
    val intimacy_des: String,
    val intimacy_des_stages: List<String>,
    val intimacy_value_stages: List<Int>,
    val empty_wealth_des: String,
    val fast_gift_id: Int,
    val fast_gift_icon: String,
    var fast_gift_num: Int,
    val accept_tips: String?,
    val title: String,
    val des: String,
    val refuse_button_des: String,
    val accept_button_des: String,
    val bar_unlock_info: BarUnlockEntity,
    val intimacy_unlock_info: BarIntimacyUnlockEntity,
    val show_call_card: Int,
    val wait_time: Int = 15,
    val mask_each_other: Int,
    val room_id: String,
    val open_mic: Int,
    val drink_url: String,
    val menu_title: String,
    val menu_list: List<BarCallMenuEntity>,
    var game_info: BarCallGameInfoEntity,
    val invite_user_id: Int,
    val send_gift: List<BarGiftInfo>?,
    val un_send_gift: List<BarGiftInfo>?
) : Serializable {
    // 获取非自己
    fun anotherUser(): BarUserEntity {
        // from_user_info counts as self only when its im_user_id equals the logged-in user's. Any
        // other outcome treats to_user_info as self, so this method and selfUser always return
        // opposite sides.
        return if (from_user_info.im_user_id == UserInfoManger.instance.userInfo?.im_user_id) {
            to_user_info
        } else {
            from_user_info
        }
    }

    // 获取自己
    fun selfUser(): BarUserEntity {
        return if (from_user_info.im_user_id == UserInfoManger.instance.userInfo?.im_user_id) {
            from_user_info
        } else {
            to_user_info
        }
    }

    // 获取亲密度进度
    fun intimacyProgress(): Double {
        // Example with stages [100, 300, 600]: intimacy 150 passes 100, then falls below 300,
        // giving (150-100)/(300-100) = 0.25. Intimacy 700 reaches the last stage and gives 1.0,
        // and an empty list gives 0.0.
        var before = 0
        intimacy_value_stages.forEachIndexed { idx,itemValue ->
            if(intimacy<itemValue){
                return intimacy.minus(before).times(1.0).div(itemValue-before)
            }
            if(idx==intimacy_value_stages.size-1){
                return 1.0
            }
            before = itemValue
        }
        return 0.0
    }

}
