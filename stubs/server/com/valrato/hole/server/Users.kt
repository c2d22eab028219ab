// Backend replacement for the app's API: accounts, SMS codes, logins, JWT tokens and the user profile.
package com.valrato.hole.server

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.tencent.imsdk.v2.IMServer
import com.valrato.hole.entity.AppSimpleRsp
import com.valrato.hole.entity.CheckTokenRsp
import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.network.ErrorCode
import java.lang.reflect.Modifier
import java.security.SecureRandom
import java.time.LocalDate
import java.time.Period
import java.util.Base64
import java.util.Date
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class User(val id: Long, var phone: String) {
    var passwordHash: String? = null
    var gyuid: String? = null
    var registerComplete = 0
    /** The fields of UserInfoEntity the user has set, by their names there. */
    val profile = JsonObject()
    val actions = mutableListOf<String>()
    /** The reason sent with each of those actions. */
    val actionReasons = mutableListOf<String>()
}

private class SmsCode(val code: String, val expires: Long)

class Users(private val s: HoleServer) {
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }
    private val alg = Algorithm.HMAC256(secret)
    val all = LinkedHashMap<Long, User>()
    private val codes = HashMap<String, SmsCode>()
    val lastSmsCode = HashMap<String, String>()
    private val oneKeyVerified = HashSet<String>()
    private var nextId = 100001L
    private val fieldTypes = UserInfoEntity::class.java.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) }.associate { it.name to it.type }
    private val serverOwned = setOf("id", "phone", "im_user_id", "password", "sign", "age", "vip_kind", "vip_flag_img",
        "vip_kind_img", "friend_count", "followed_user_count", "user_followed_count", "user_bar_friend", "wealth_img",
        "is_charged_coin", "security_code", "is_security_on", "youth_no", "youth_secret", "stage_des")

    init {
        s.route("sendsms") { sendSms(it) }
        s.route("logincode") { tokenOf(loginByCode(it)) }
        s.route("loginpassword") { tokenOf(loginByPassword(it)) }
        s.route("register") { tokenOf(register(it)) }
        s.route("login") { tokenOf(loginByOneKey(it)) }
        s.route("checktoken") { c -> userOf(c.need("token"), true).let { CheckTokenRsp(it.id.toString(), it.phone) } }
        s.route("logintoken") { c -> simple(userOf(c.need("token"), true)) }
        s.route("resetpassword") { simple(resetPassword(it)) }
        s.route("refresh_token", "GET", auth = true) { tokenOf(it.user) }
        s.route("userprofile", auth = true) { s.profiles.counts(it.user, info(it.user)) }
        s.route("userupdate", auth = true) { update(it) }
        s.route("getuserextrainfos", auth = true) { extraInfos(it) }
    }

    fun byPhone(phone: String) = all.values.firstOrNull { it.phone == phone && phone.isNotEmpty() }
    fun byId(id: Long?) = all[id]

    /** A token for the account of [phone] (made if new), as a login would give; for tests and the start. */
    fun issueToken(phone: String): String = jwt(byPhone(phone) ?: newUser(phone)).first

    /** The account of [phone] (made if new) with the password [pw]; for tests. */
    fun withPassword(phone: String, pw: String) = (byPhone(phone) ?: newUser(phone)).also { it.passwordHash = hash(pw) }

    /** The user of a token signed here and not expired (or, with [old], expired less than a year ago). */
    fun byToken(token: String, old: Boolean = false): User? = try {
        val v = JWT.require(alg).acceptExpiresAt(if (old) 365L * 86400 else 0).build().verify(token)
        all[v.getClaim("id").asString().toLong()]
    } catch (e: Exception) {
        null
    }

    private fun userOf(token: String, old: Boolean) = byToken(token, old) ?: throw ApiError(ErrorCode.TOKEN_EXPIRED.key, "登录已过期，请重新登录")

    private fun sendSms(c: Call): String {
        val phone = phone(c)
        when (c.str("type")) {
            "register" -> if (byPhone(phone)?.passwordHash != null) throw ApiError(4, "该手机号已注册")
            "reset" -> if (byPhone(phone) == null) throw ApiError(5, "该手机号未注册")
        }
        val code = (100000 + random.nextInt(900000)).toString()
        codes[phone] = SmsCode(code, System.currentTimeMillis() + 5 * 60_000)
        lastSmsCode[phone] = code
        return ""
    }

    fun checkCode(phone: String, code: String) {
        val sent = codes[phone]
        if (sent == null || sent.expires < System.currentTimeMillis() || sent.code != code.trim()) throw ApiError(2, "验证码错误")
        codes.remove(phone)
    }

    private fun phone(c: Call) = c.need("phone").also { if (!it.matches(Regex("\\d{11,15}"))) throw ApiError(1, "手机号格式错误") }

    fun password(c: Call): String {
        val pw = c.need("password")
        if (pw.length < 6) throw ApiError(1, "密码至少6位")
        if (pw != c.str("confirm_password")) throw ApiError(1, "两次输入的密码不一致")
        return pw
    }

    /** A new account, with the default avatar until it sets its own. */
    private fun newUser(phone: String) = User(nextId++, phone).also {
        it.profile.addProperty("avatar", "${s.root}/${s.config.defaultAvatar}"); all[it.id] = it; toIm(it)
    }

    /** The user's nickname and avatar, set on IM as the real backend imports its accounts there. */
    fun toIm(u: User) = IMServer.setProfile("hole_${u.id}", u.profile.get("nickname")?.asString ?: "", u.profile.get("avatar")?.asString ?: "")

    private fun loginByCode(c: Call): User {
        val phone = phone(c)
        checkCode(phone, c.need("code"))
        return byPhone(phone) ?: newUser(phone)
    }

    private fun loginByPassword(c: Call): User {
        val user = byPhone(phone(c))
        val hash = user?.passwordHash ?: throw ApiError(5, "该手机号未注册或未设置密码")
        if (!matches(c.need("password"), hash)) throw ApiError(3, "手机号或密码错误")
        return user
    }

    private fun register(c: Call): User {
        val phone = phone(c)
        val pw = password(c)
        if (byPhone(phone)?.passwordHash != null) throw ApiError(4, "该手机号已注册")
        val code = c.str("code")
        if (code.isNullOrBlank()) {
            if (phone !in oneKeyVerified) throw ApiError(1, "缺少参数: code")
        } else checkCode(phone, code)
        return (byPhone(phone) ?: newUser(phone)).also { it.passwordHash = hash(pw) }
    }

    private fun loginByOneKey(c: Call): User {
        val gyuid = c.need("gyuid")
        // the GY stand-in's token names the number the carrier vouches for, as GY's server would answer for it
        val phone = c.need("token").removePrefix("onekey:").takeIf { it.matches(Regex("\\d{11,15}")) } ?: ""
        if (phone.isNotEmpty()) oneKeyVerified += phone
        return all.values.firstOrNull { it.gyuid == gyuid } ?: byPhone(phone)?.also { it.gyuid = gyuid }
            ?: newUser(phone).also { it.gyuid = gyuid }
    }

    private fun resetPassword(c: Call): User {
        val phone = phone(c)
        val pw = password(c)
        val user = byPhone(phone) ?: throw ApiError(5, "该手机号未注册")
        checkCode(phone, c.need("code"))
        user.passwordHash = hash(pw)
        return user
    }

    fun hash(pw: String, salt: ByteArray = ByteArray(16).also { random.nextBytes(it) }): String {
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(pw.toCharArray(), salt, 10000, 256))
        val b64 = Base64.getEncoder()
        return b64.encodeToString(salt) + ":" + b64.encodeToString(key.encoded)
    }

    fun matches(pw: String, stored: String) = hash(pw, Base64.getDecoder().decode(stored.substringBefore(':'))) == stored

    private fun jwt(u: User): Pair<String, Date> {
        val exp = Date(System.currentTimeMillis() + 30L * 86400_000)
        val sig = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
            .doFinal("hole_${u.id}".toByteArray()).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
        return JWT.create().withClaim("id", u.id.toString()).withClaim("user_sig", sig)
            .withClaim("register_complete", u.registerComplete).withIssuedAt(Date()).withExpiresAt(exp).sign(alg) to exp
    }

    private fun tokenOf(u: User) = jwt(u).let { UserTokenEntity(it.first, (it.second.time / 1000).toString()) }

    fun simple(u: User): AppSimpleRsp {
        val (token, exp) = jwt(u)
        val p = u.profile
        fun has(k: String) = p.get(k)?.asString.isNullOrEmpty().not()
        return AppSimpleRsp((exp.time / 1000).toString(), token, 0, 0,
            if (has("nickname") && has("gender") && has("birthday")) 1 else 0, if (has("characters")) 1 else 0,
            if (u.passwordHash != null) 1 else 0, if (u.phone.isNotEmpty()) 1 else 0, u.registerComplete)
    }

    /** The profile in the JSON shape of UserInfoEntity. */
    fun info(u: User): JsonObject = u.profile.deepCopy().apply {
        addProperty("id", u.id)
        addProperty("phone", u.phone)
        addProperty("im_user_id", "hole_${u.id}")
        addProperty("password", if (u.passwordHash == null) "" else "******")
        addProperty("qr_code_url", "${s.root}/${s.config.groupQr}"); addProperty("qr_code_text", s.config.groupQrText)
        get("birthday")?.asString?.let { addProperty("age", Period.between(LocalDate.parse(it), LocalDate.now()).years.toString()) }
        // the chosen extra infos by their titles, for display as stage_des is (getuserextrainfos answers their ids)
        for ((key, list) in extraOptions()) get(key)?.asString?.let { ids ->
            addProperty(key, ids.split('|').mapNotNull { id -> list.firstOrNull { it.first == id }?.second }.joinToString("、"))
        }
    }

    private fun extraOptions() = listOf("characters" to s.config.characters(1) + s.config.characters(2), "appearances" to s.config.appearances,
        "intent_des" to s.config.intents, "love_concept" to s.config.loveConcepts)

    private fun update(c: Call): UpdateUserInfoResult {
        val u = c.user
        val next = u.profile.deepCopy()
        for ((k, v) in c.params.entrySet()) {
            val key = mapOf("nick_name" to "nickname", "introduction" to "intro")[k] ?: k
            val type = fieldTypes[key]
            if (type == null || key in serverOwned || !v.isJsonPrimitive) continue
            next.add(key, if (type == String::class.java) JsonPrimitive(v.asString) else number(key, v))
        }
        c.str("stage")?.let { id -> next.addProperty("stage_des", s.config.stages.firstOrNull { it.id == id }?.title ?: throw ApiError(1, "无效的阶段")) }
        c.str("youth_secret")?.let { next.addProperty("youth_secret", if (it == "close") "" else it.takeIf { it.matches(Regex("\\d{4}")) } ?: throw ApiError(1, "请输入4位数密码")) }
        next.get("nickname")?.asString?.let { if (it.isBlank() || it.length > 20) throw ApiError(1, "昵称需为1到20个字") }
        next.get("gender")?.asInt?.let { if (it !in 1..2) throw ApiError(1, "请选择性别") }
        next.get("birthday")?.asString?.let { if (runCatching { LocalDate.parse(it) }.getOrNull()?.isBefore(LocalDate.now()) != true) throw ApiError(1, "生日格式错误") }
        for ((key, list) in extraOptions()) {
            val ids = c.str(key)?.split('|')?.filter { it.isNotEmpty() } ?: continue
            if (ids.any { id -> list.none { it.first == id } }) throw ApiError(1, "无效的选项: $key")
        }
        if (c.str("register_complete") == "1") {
            if (listOf("nickname", "gender", "birthday").any { next.get(it) == null }) throw ApiError(1, "资料不完整")
            u.registerComplete = 1
        }
        next.entrySet().forEach { u.profile.add(it.key, it.value) }
        toIm(u)
        return UpdateUserInfoResult(u.id.toInt())
    }

    private fun number(key: String, v: JsonElement) =
        JsonPrimitive(v.asString.toLongOrNull() ?: throw ApiError(1, "参数错误: $key"))

    private fun extraInfos(c: Call): UserExtraInfoEntity {
        val p = c.user.profile
        fun picked(k: String) = p.get(k)?.asString?.split('|')?.filter { it.isNotEmpty() } ?: emptyList()
        val types = c.str("extra_types") ?: "all"
        val infos = s.config.extraCatalog(p.get("gender")?.asInt ?: 1)
            .filter { types == "all" || it.first in types.split(',') }
            .map { (type, name, options) ->
                UserExtraInfoEntity.UserExtraInfo(name, options.map { (id, title) ->
                    UserExtraInfoEntity.UserExtraInfo.ExtraSelect(id, title, if (id in picked(type)) 1 else 0)
                }, type)
            }
        return UserExtraInfoEntity(picked("appearances"), picked("characters"), infos,
            p.get("intent_des")?.asString ?: "", p.get("love_concept")?.asString ?: "")
    }
}
