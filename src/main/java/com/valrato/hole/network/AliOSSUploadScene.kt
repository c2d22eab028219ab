/*
 * Enumerates the kinds of upload; FileUploader.upload maps each kind to the OSS directory that its
 * files are stored under.
 */
package com.valrato.hole.network

/**
 * 上传的种类
 */
enum class AliOSSUploadScene {
    /**
     * 个人头像
     */
    AVATAR,
    AVATAR_BG,    //上传封面

    REPORT,
    PROFILE_PHOTO,
    /**
     * 丢瓶子
     */
    BOTTLE_PHOTO,
    BOTTLE_VOICE,

    /**
     * 发布动态
     */
    ACCOMPANY_COVER,
    ACCOMPANY_PHOTO,
    ACCOMPANY_VOICE,

    /**
     * 交换照片
     */
    EXCHANGE_PHOTO,
    /**
     * 闪照
     */
    FLASH_PHOTO
}
