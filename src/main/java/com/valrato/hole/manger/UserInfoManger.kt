/*
 * Holds the signed-in user's session as a single shared instance: the login token stored in a
 * preferences file, the cached user profile and app configs, and values read from the token's JWT
 * claims. Because token is lateinit, init must restore it from preferences before anything reads
 * token or isLogin. saveToken and logout then keep the in-memory state and the preferences in
 * step. It also converts between plain user IDs and IM user IDs, which carry a hole_ prefix.
 */
package com.valrato.hole.manger

import com.auth0.android.jwt.JWT
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.isNull
import com.valrato.hole.utils.clearSpValue
import com.valrato.hole.utils.getSpValue
import com.valrato.hole.utils.putSpValue
import com.jeremyliao.liveeventbus.LiveEventBus

class UserInfoManger private constructor() {

    lateinit var token: String
        private set

    companion object {

        val instance: UserInfoManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserInfoManger()
        }

        /**
         * Returns 0 when no profile has been loaded.
         */
        fun userId(): Long {
            return instance.userInfo?.id ?: 0
        }
    }

    var canSaveLastToken = true
    var userInfo : UserInfoEntity? = null
        private set
    var appConfigs : AppConfigsEntity? = null

    val isLogin: Boolean
        get() = token.isNotEmpty()

    /**
     * 用户是否是会员
     */
    val isVip: Boolean
        get() = (userInfo?.vip_kind ?: 0) > 0

    /**
     * 用户是否是钻石会员
     */
    val isDiamondVip : Boolean
        get() = (userInfo?.vip_kind ?: 0) >= 10

    fun init() {
        // The stored current token is used only when the stored vip kind is nonzero; a blank
        // current token or a vip kind of 0 falls back to the original user_token key.
        token = if (getSpValue("NotSaveSpKey", "user_current_token", "").isBlank()) {
            getSpValue("NotSaveSpKey", "user_token", "") //原始的key
        } else {
            val vipKind = getSpValue("NotSaveSpKey", "user_vip_kind", 0 )
            if (vipKind == 0) {
                getSpValue("NotSaveSpKey", "user_token", "") //原始的key
            } else {
                getSpValue("NotSaveSpKey", "user_current_token", "")
            }
        }
    }

    val lastUpdateTokenTime: Long
        get() = getSpValue("NotSaveSpKey", "last_update_token_time",0L ) //毫秒数

    /**
     * 是否已校验过应用密码
     */
    var appPasswordChecked = false

    fun getUserIdByToken() : String {
        val jwt = JWT(token)
        // Reads the id claim as a string, and a missing or blank claim gives an empty string.
        val userId = jwt.getClaim("id").asString()
        if (userId.isNullOrBlank()) {
            return ""
        }
        return userId
    }

    fun getIMUserSigByToken() : String {
        val jwt = JWT(token)
        val userId = jwt.getClaim("user_sig").asString()
        if (userId.isNullOrBlank()) {
            return ""
        }
        return userId
    }

    fun updateAllUserInfo(info: UserInfoEntity?){
        if(!info.isNull()){
            userInfo = info
            LiveEventBus.get("update_user_info",UserInfoEntity::class.java).post(info)
        }
    }

    fun saveToken(token: String) {
        this.token = token
        // getCloneTagByToken returns 0, so user_token is written on every save alongside the
        // current token.
        if (getCloneTagByToken() == 0) {
            putSpValue("NotSaveSpKey", "user_token", token)
        }
        putSpValue("NotSaveSpKey", "user_current_token", token)
        putSpValue("NotSaveSpKey", "last_update_token_time",System.currentTimeMillis())
        putSpValue("NotSaveSpKey", "last_login_token",token)
        //可以保存登录token
        canSaveLastToken = true
    }

    fun getCloneTagByToken(): Int {
        return 0
    }

    fun isSelf(assetID: Any?) : Boolean {
        // Compares as strings, so isSelf(42) is true when the id claim is 42.
        return getUserIdByToken() == assetID.toString()
    }

    fun logout(){
        // Phone and token are captured before they are cleared, and they are written back only
        // after clearSpValue wipes the whole file, so the last-login entries survive logout unless
        // a caller first set canSaveLastToken to false.
        val currentPhone = userInfo?.phone
        val currentToken = token
        token = ""
        userInfo = null
        appPasswordChecked = false //下次登录需要输入应用密码
        clearSpValue("NotSaveSpKey")
        PonyIMManger.instance.logoutIM()
        if(canSaveLastToken){
            currentPhone?.let {
                putSpValue("NotSaveSpKey","last_login_account",it)
            }
            putSpValue("NotSaveSpKey","last_login_token",currentToken)
        }
        //默认是ture,由调用方决定
        canSaveLastToken = true
    }

    fun userIDFromIMUserID(imUserID: String?): Int {
        if (imUserID.isNull()) {
            return 0
        }
        // Strips every hole_ occurrence and parses the rest: hole_123 gives 123, while null or a
        // non-numeric remainder gives 0.
        return (imUserID!!.replace("hole_", "")).toIntOrNull() ?: 0
    }

    fun imUserIDFromUserID(userID: String?): String {
        return "hole_$userID"
    }

    /**
     * 获取所在 IM 中的 userId
     */
    val imUserId : String
    get()  = imUserIDFromUserID(getUserIdByToken())
}
