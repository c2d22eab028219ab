/*
 * Holds one bottle's content in a single Serializable data class: text, image and voice fields,
 * sender profile, VIP and share details, AI-reply counters, and nested AppVipInfo and
 * BottlePutInfoEntity values. Five properties are var and can change after construction; the rest
 * are fixed.
 */
package com.valrato.hole.entity.wine

import com.valrato.hole.entity.userInfo.BottlePutInfoEntity
import com.valrato.hole.entity.vip.AppVipInfo
import java.io.Serializable

/**
 * Java serialization writes every property, so it throws NotSerializableException unless
 * AppVipInfo, BottlePutInfoEntity and the list instances are serializable too. The generated
 * equals and hashCode use every constructor property, including the var ones, so changing
 * bottle_id or hadReplyByAI while an instance is a HashMap key or HashSet element strands it in
 * the wrong bucket. exchanged_game is the only defaulted parameter but sits mid-list, so a call
 * that omits it must pass the later arguments by name.
 */
data class BottleContentEntity(
    val alert_content: String,
    val alert_title: String,
    val bottle_create_time: String,
    var bottle_id: Long,
    val bottle_num: Int,
    val bottle_type: String,
    val bottle_type_name: String?,
    val content: String,
    val im_user_id: String,
    val is_attach: Int,
    var need_vip: Int,
    val user_des: String,
    val user_gender: Int,
    val user_id: Int,
    val vip_bottle: Int,
    val vip_des: String,
    val vip_promotion_des: String,
    val disable_reply_edit: Int,
    val reply_edit_placehold: String?,
    val images: MutableList<String>,
    val small_images: MutableList<String>,
    val voice: String,
    val voice_sec: Int,
    val price_des: String,
    val android_iap_id: String,
    val interaction_type: String,
    var exchanged_game: Boolean = false,
    val content_extra_type: String,
    val can_see: Int,
    val block_see_tips: String?,
    val intent_icon: String?,
    val can_share: Int?,
    val share_title: String?,
    val share_desc: String?,
    val user_avatar: String,
    val nick_name: String,
    val bottle_type_summary: String,
    val vip_kind: Int,
    val vip_kind_img: String,
    val high_label: String,
    val normal_label: String,
    val sub_card_rank_title: String?,
    val sub_card_rank_des: String,
    val share_user_days: String,
    val share_week_user_rank: String,
    val share_user_send_bottles: String,
    val share_user_look_bottles: String,
    val share_user_chat_hours: String,
    val share_user_friends: String,
    val share_card_des: String?,
    val share_card_link: String,
    var share_replay: String?,
    val year_vip_info: AppVipInfo,
    val month_vip_info: AppVipInfo,
    val intent_des: String,
    val love_concept: String,
    val emotion_state: String,
    val user_infos: String,
    val ai_reply_left_nums: Int,
    val ai_reply_tip: String,
    var hadReplyByAI: Boolean,
    val bottle_bg_image: String,
    val is_show_ad: Int,
    val bottle_topic: BottlePutInfoEntity?,
    val banner_ad_code_id: String?,
    val fast_hi_button_title: String,
    val no_bottle : Int,
    val no_bottle_alert_des : String,
) : Serializable {
    /** The bottle_mode of a plain reply; a reply through an exchange game sends 2. */
    fun getReplyBottleMode(): Int = 1
}
