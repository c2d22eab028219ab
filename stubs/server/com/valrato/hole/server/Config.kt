// Backend replacement for the app's API: app configuration, update check, open-ad check, cold-open config, user actions (with any ad-chat offer), the default avatar image and the placeholder pictures.
package com.valrato.hole.server

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.valrato.hole.entity.AppCheckUpdateEntity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.entity.UserStageInfo
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity.UserExtraInfo
import com.valrato.hole.entity.vip.CanShowOpenAdRspEntity
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class Config(private val s: HoleServer) {
    /** The newest app version this server offers, and below which version the update is forced; 0 = none. */
    var latestVersionCode = 0
    var forceBelowVersionCode = 0
    var latestVersionName = ""
    var updateContent = ""
    var apkUrl = ""
    /** The open-ad slot (its ad id is the app's own); null: no open ad now, the check answers an error. */
    var openAd: CanShowOpenAdRspEntity? = CanShowOpenAdRspEntity("", 1920, 1080, 1, 3)
    var coldOpen = ColdOpenAppConfigEntity()
    /** The ad-chat offers (watch an ad to chat) the operator holds, by user id; none by default. */
    val adChatOffers = HashMap<Long, UploadUserActionRspEntity.CanSeeAdChat>()

    val pages = mapOf("pages/about_us.html" to "关于我们", "pages/privacy_protocol.html" to "隐私协议",
        "pages/service_protocol.html" to "服务协议", "pages/youth_story.html" to "青少年模式规则", "pages/official_group.html" to "树洞官方群")
        .mapValues { "<html><body><h1>${it.value}</h1></body></html>" }

    /** The official group: the QR image of its page's address, which every profile names (qr_code_url), and its words. */
    val groupQr = "pages/official_group_qr.png"
    val groupQrText = "扫码加入树洞官方群，群内领取钻石会员兑换码"
    private val groupQrPng by lazy {
        val m = QRCodeWriter().encode("${s.root}/pages/official_group.html", BarcodeFormat.QR_CODE, 240, 240)
        png(m.width, m.height) { x, y -> if (m[x, y]) 0 else 0xFFFFFF }
    }

    /** The avatar an account has until it sets one: a plain grey square, served here. */
    val defaultAvatar = "images/default_avatar.png"
    /** The default avatar and the pictures the gift shop, the bar chat's menu and the voice rooms name: a plain square of one colour each, served here. */
    private val pictures by lazy { mapOf(defaultAvatar to 0xB0B0B0, "gifts/rose.png" to 0xE0405A, "gifts/beer.png" to 0xF0B020, "games/drink.png" to 0x9060D0, "games/qa.png" to 0x30A0E0,
        "games/risk.png" to 0xF07030, "voice_room/bg_1.png" to 0x304070, "voice_room/bg_2.png" to 0x307060, "voice_room/bg_3.png" to 0x703060)
        .mapValues { (_, c) -> png(96, 96) { _, _ -> c } } }

    /** A [w]x[h] PNG whose pixel at x, y has the colour [rgb] gives. */
    private fun png(w: Int, h: Int, rgb: (Int, Int) -> Int): ByteArray {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until w) for (y in 0 until h) img.setRGB(x, y, rgb(x, y))
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** A page or image this server serves at [path] (no leading '/'). */
    fun file(path: String): ByteArray? = pages[path]?.toByteArray() ?: if (path == groupQr) groupQrPng else pictures[path]

    val stages = listOf(UserStageInfo("1", "单身", "一个人也很好", false), UserStageInfo("2", "恋爱中", "有人陪伴", false),
        UserStageInfo("3", "已婚", "步入婚姻", false), UserStageInfo("4", "保密", "不想透露", false))
    fun characters(gender: Int) = if (gender == 2) listOf("21" to "温柔", "22" to "可爱", "23" to "知性", "24" to "活泼", "25" to "文静", "26" to "独立")
        else listOf("11" to "阳光", "12" to "幽默", "13" to "稳重", "14" to "体贴", "15" to "内向", "16" to "上进")
    val appearances = listOf("31" to "高挑", "32" to "娇小", "33" to "健壮", "34" to "清秀", "35" to "戴眼镜", "36" to "有纹身")
    val intents = listOf("41" to "找对象", "42" to "交朋友", "43" to "聊聊天", "44" to "随便看看")
    val loveConcepts = listOf("51" to "一见钟情", "52" to "日久生情", "53" to "宁缺毋滥", "54" to "顺其自然")
    fun extraCatalog(gender: Int) = listOf(Triple("characters", "性格", characters(gender)), Triple("appearances", "个性特征", appearances),
        Triple("intent_des", "社交偏好", intents), Triple("love_concept", "爱情观", loveConcepts))

    init {
        s.route("configs", "GET") { configs() }
        s.route("checkappupdate") { checkUpdate(it) }
        s.route("canshowopenad", auth = true) { openAd ?: throw ApiError(1, "暂无开屏广告") }
        s.route("coldopenappconfig", auth = true) { coldOpen }
        s.route("uploaduseraction", auth = true) { it.user.actions += it.need("action"); it.user.actionReasons += it.str("reason").orEmpty(); userAction(it.user) }
        s.route("getcharacters") { c ->
            val (type, name, list) = extraCatalog(c.need("gender").toIntOrNull() ?: throw ApiError(1, "请选择性别")).first()
            UserExtraInfo(name, list.map { UserExtraInfo.ExtraSelect(it.first, it.second, 0) }, type)
        }
    }

    /** The online users [u] has not said hi to yet, whether another user's photo waits for [u] to trade one, and [u]'s ad-chat offer. */
    private fun userAction(u: User): UploadUserActionRspEntity {
        val greeted = s.chats.hiActions.filter { it.from == u.id && it.status == 0 }.map { it.to }.toSet()
        val online = s.users.all.values.filter { it != u && it.registerComplete == 1 && it.id !in greeted && s.bars.online(it) }
        val photo = s.chats.exchangePhotos.any { it.owner != u.id && u.id !in it.exchangedWith && u.id !in it.reportedBy }
        return UploadUserActionRspEntity("TA们也在线", "有人想认识你", online.map { s.chats.hiUser(it) }, say_hi_queue_type = "hi_pop",
            button_title = "一键打招呼", seed_heart_gif = s.chats.hiGifUrl(), request_exchange_photo = if (photo) 1 else 0,
            can_see_ad_chat = adChatOffers[u.id])
    }

    private fun configs() = AppConfigsEntity("${s.root}/pages/about_us.html", "${s.root}/pages/privacy_protocol.html",
        "${s.root}/pages/service_protocol.html", "${s.root}/pages/youth_story.html", 0, 0, mutableListOf(), stages.toMutableList())

    private fun checkUpdate(c: Call): AppCheckUpdateEntity {
        val current = c.str("app_version_code")?.toIntOrNull() ?: throw ApiError(1, "缺少参数: app_version_code")
        val type = when {
            current < forceBelowVersionCode -> "force_update"
            current < latestVersionCode -> "update_remind"
            else -> "none"
        }
        return AppCheckUpdateEntity(if (type == "none") "" else apkUrl,
            if (type == "none") "" else latestVersionName, if (type == "none") "" else updateContent, type)
    }
}
