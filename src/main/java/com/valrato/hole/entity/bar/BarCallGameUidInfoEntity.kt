package com.valrato.hole.entity.bar

import java.io.Serializable

/**
 * Flags arrive as Int rather than Boolean; is_button and is_win use 0 to hide and 1 to show.
 */
data class BarCallGameUidInfoEntity(
        val user_id: Int,    //当前玩家UID
        val is_continue_game: Int, //是否开始新游戏
        val text: String,  //切换提示语
        val is_button: Int,    //是否显示开始飞行棋游戏掷骰按钮 0=不显示 1显示
        val is_win: Int,    //是否显示胜利照片 0=无 1胜利照片
        val pag_url: String,   //飞行棋胜利动画
        val is_turn: Int,  //是否轮到你掷骰子
        val is_new_pag: Int
) : Serializable
