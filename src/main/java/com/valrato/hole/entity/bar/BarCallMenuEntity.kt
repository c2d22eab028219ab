/*
 * Immutable Serializable record of one entry's images, texts, game name and content, plus its
 * minimum intimacy value.
 */
package com.valrato.hole.entity.bar

import java.io.Serializable

/**
 * As a data class, equality and copy() cover all seven fields.
 */
data class BarCallMenuEntity(
        val bg_img: String,  //虚拟陪聊价位背景图片
        val title: String,  //虚拟陪聊价位标题
        val des: String, //虚拟陪聊描述
        val min_intimacy: Int,  //最小亲密度
        val title_url: String,   //标题URL
        val game_content: String,
        val game_name: String
) : Serializable
