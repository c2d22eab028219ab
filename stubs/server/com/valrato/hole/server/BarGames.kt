// Backend replacement for the app's API: the 1v1 bar chat's menu (买酒, 真心话, 大冒险) and its two games (syncgamecmd), played in
// rounds of 石头剪刀布: in 真心话 the round's winner picks a question of the question bank below for the other to answer, in 大冒险
// the round's loser opens a cell of a board of dares. Each state goes to both users of the chat as the IM custom message game_cmd.
package com.valrato.hole.server

import com.valrato.hole.entity.bar.BarCallGameInfoEntity
import com.valrato.hole.entity.bar.BarCallGameRiskGirdInfoEntity
import com.valrato.hole.entity.bar.BarCallGameUidInfoEntity
import com.valrato.hole.entity.bar.BarCallMenuEntity
import kotlin.random.Random

class BarGames(private val s: HoleServer) {
    /** A chat's game: [inviter] invites [invitee], then rounds (phase round: the winner picks, or the loser opens; answer: until one goes on). */
    class Game(val name: String, val inviter: User, val invitee: User, var phase: String = "invite", val by: User = inviter) {
        fun other(u: User?) = if (u == inviter) invitee else inviter
        var fingers = emptyList<Pair<User, Int>>()
        var winner: User? = null
        var questions = emptyList<String>()
        var picked = ""
        var board = emptyList<Cell>()
    }
    class Cell(val id: String, val dare: String, var opener: User? = null)

    val menu = listOf(BarCallMenuEntity("", "买酒", "请TA喝一杯", 0, "${s.root}/games/drink.png", "", "game_buy_drink"),
        BarCallMenuEntity("", "真心话", "猜拳赢的提问，输的说真心话", 0, "${s.root}/games/qa.png", "每轮石头剪刀布，赢的一方从题库里选一个问题，输的一方如实回答", "game_qa"),
        BarCallMenuEntity("", "大冒险", "猜拳输的翻开一个格子", 0, "${s.root}/games/risk.png", "每轮石头剪刀布，输的一方翻开一个格子，完成上面的挑战", "game_risk"))
    /** The question bank of 真心话: a round's winner picks from three of them. */
    val questions = listOf("你的初恋是在什么时候？", "你做过最疯狂的一件事是什么？", "你最近一次哭是因为什么？", "你理想中的另一半是什么样的？",
        "你有没有暗恋过身边的朋友？", "你最害怕失去的是什么？", "说一个你从没告诉过别人的小秘密", "你最后悔的一件事是什么？", "你对我的第一印象是什么？")
    /** The dares of 大冒险: a board holds six of them. */
    val dares = listOf("给TA唱两句歌", "用方言说一句我喜欢你", "发一张你现在的自拍", "学一种动物叫三声", "说一句土味情话", "给TA讲一个冷笑话",
        "用三个词夸夸TA", "模仿一个明星说话", "分享你最喜欢的一首歌", "说说你今天最开心的事")
    private val fingers = listOf("rock", "scissors", "paper")
    var random: Random = Random.Default
    val played = HashMap<Bars.Chat, Game>()

    init {
        s.route("syncgamecmd", auth = true) { c ->
            cmd(c.user, c.str("other_uid"), c.need("game_cmd"), c.str("game_name") ?: "", c.str("cmd_extra_info") ?: "")
            ""
        }
    }

    /** [u] sends [cmd] in the chat with the user [other]: the game moves on and both are sent its state. */
    fun cmd(u: User, other: String?, cmd: String, name: String, extra: String) = synchronized(s) {
        val chat = s.bars.chat(u, other)
        val g = played[chat]
        val state = when (cmd) {
            "game_invite" -> Game(name.takeIf { it == "game_qa" || it == "game_risk" } ?: throw ApiError(1, "游戏不存在"), u, if (chat.a == u) chat.b else chat.a)
                .also { played[chat] = it }
            "game_invite_accept" -> g?.takeIf { it.phase == "invite" && it.inviter != u }?.also { round(it) } ?: throw ApiError(1, "邀请已失效")
            "game_invite_refuse", "quit_qa_game", "quit_risk_game" ->
                (played.remove(chat) ?: throw ApiError(1, "游戏已结束")).let { Game(it.name, it.inviter, it.invitee, cmd, u) }
            "qa_can_continue", "risk_can_continue" -> g?.takeIf { it.phase == "answer" }?.also { round(it) } ?: throw ApiError(1, "游戏未开始")
            "qa_pick_question" -> g?.takeIf { it.phase == "round" && it.winner == u && extra in it.questions }?.apply { picked = extra; phase = "answer" }
                ?: throw ApiError(1, "不能选这个问题")
            "risk_open_gird" -> g?.takeIf { it.phase == "round" && it.winner != u }?.apply {
                board.firstOrNull { it.id == extra && it.opener == null }?.also { it.opener = u; picked = it.dare } ?: throw ApiError(1, "不能翻开这个格子")
                phase = "answer"
            } ?: throw ApiError(1, "还没轮到你")
            else -> throw ApiError(1, "不支持的指令")
        }
        send(chat, state)
    }

    /** The game [name] the call that opened [chat] was for, its caller (a) the inviter: joined with the call, at its first round. */
    fun start(chat: Bars.Chat, name: String) = synchronized(s) { send(chat, Game(name, chat.a, chat.b).also { round(it); played[chat] = it }) }

    /** Both users of [chat] are sent the state of [g]. */
    private fun send(chat: Bars.Chat, g: Game) { for (to in listOf(chat.a, chat.b)) s.bars.signal(to, "game_cmd", info(g, to)) }

    /** A round: both play 石头剪刀布 until one wins; 真心话 offers the winner three questions, 大冒险 deals a new board once all are open. */
    private fun round(g: Game) {
        do g.fingers = listOf(g.inviter, g.invitee).map { it to random.nextInt(3) } while (g.fingers[0].second == g.fingers[1].second)
        g.winner = g.fingers.first { (_, f) -> g.fingers.any { (it.second - f + 3) % 3 == 1 } }.first
        g.questions = if (g.name == "game_qa") questions.shuffled(random).take(3) else emptyList()
        if (g.name == "game_risk" && g.board.all { it.opener != null }) g.board = dares.shuffled(random).take(6).mapIndexed { i, d -> Cell("${i + 1}", d) }
        g.phase = "round"
        g.picked = ""
    }

    /** The state of [g] (none: the menu) as the app reads it (refreshGameUI), for the user [to] (null: either). */
    fun info(g: Game?, to: User?): BarCallGameInfoEntity {
        val short = g?.name?.removePrefix("game_") ?: return BarCallGameInfoEntity("", "", null, null, null, null, 0, null, "")
        val title = menu.first { it.game_name == g.name }.title
        fun bottom(u: User, text: String, button: Int = 0, win: Int = 0) = BarCallGameUidInfoEntity(u.id.toInt(), 0, text, button, win, "", 0, 0)
        val loser = g.other(g.winner)
        val qa = short == "qa"
        val (cmd, bottoms) = when (g.phase) {
            "invite" -> (if (to != null && to != g.inviter) "invite_${short}_game" else "game_invite") to listOf(bottom(g.inviter, "已邀请TA玩$title，等TA加入"))
            "game_invite_refuse" -> g.phase to listOf(bottom(g.inviter, "TA拒绝了你的${title}邀请"))
            "round" -> "${short}_" + (if (qa) "pick_question" else "open_gird") to listOf(
                bottom(g.winner!!, if (qa) "你赢了，选一个问题问TA" else "你赢了，等TA翻开一个格子", win = 1),
                bottom(loser, if (qa) "你输了，等TA选一个问题" else "你输了，翻开一个格子接受挑战"))
            "answer" -> "${short}_answer" to listOf(bottom(g.winner!!, (if (qa) "你问TA：" else "TA的挑战：") + g.picked),
                bottom(loser, (if (qa) "TA问你：" else "你的挑战：") + g.picked + "（完成后点这里继续）", button = 1))
            else -> g.phase to listOf(bottom(g.other(g.by), "TA退出了$title"))
        }
        val playing = g.phase == "round" || g.phase == "answer"
        return BarCallGameInfoEntity(g.name, cmd, null, bottoms,
            if (playing) g.fingers.map { (u, f) ->
                BarCallGameUidInfoEntity(u.id.toInt(), 0, "", 0, 0, "${s.root}/games/finger_${fingers[f]}.pag", 0, if (g.phase == "round") 1 else 0) } else null,
            g.questions.takeIf { g.phase == "round" }, 0,
            if (playing) g.board.map { BarCallGameRiskGirdInfoEntity(it.id, it.opener?.id?.toInt() ?: 0, it.opener?.let { o -> s.users.info(o).get("avatar")?.asString } ?: "",
                if (it.opener != null) it.dare else "", 1) } else null,
            if (playing) g.name else "")
    }
}
