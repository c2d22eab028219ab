/*
 * Holds string keys for the last login account, its token and the add-picture icon.
 */
package com.valrato.hole

object ConstKeys {
    /** 账号 */
    const val LAST_LOGIN_PHONE = "last_login_account"

    /** 上次登录后的用户token */
    const val LAST_LOGIN_TOKEN = "last_login_token"

    /***
     * 添加图片按钮 图标
     */
    const val ITEM_PIC_ADD = "item_pic_add"

}
