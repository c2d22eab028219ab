// Backend replacement for the app's API (network/Api.kt): an in-memory HTTP server on 127.0.0.1 with the routing.
package com.valrato.hole.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tencent.imsdk.v2.V2TIMManager
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.ErrorCode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A business error: the reply is HTTP 200 with this code and message, as the app expects. */
class ApiError(val code: Int, message: String) : Exception(message)

/** One API call: the query and body fields merged, the headers, and the user of the token (routes with auth). */
class Call(val params: JsonObject, val headers: Map<String, String>) {
    lateinit var user: User

    fun str(key: String): String? = params.get(key)?.takeIf { it.isJsonPrimitive }?.asString
    fun need(key: String): String = str(key)?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(1, "缺少参数: $key")
    val token: String get() = (headers["authorization"] ?: str("Authorization") ?: "").removePrefix("Bearer").trim()
}

private class Route(val method: String, val auth: Boolean, val handler: (Call) -> Any?)

/** Listens on 127.0.0.1 at [port] (0: any free port). */
class HoleServer(port: Int = 0) {
    val gson = Gson()

    /** An IM custom message as the app's listeners read one: [business], with [text] as JSON. */
    fun customMessage(business: String, text: Any) =
        V2TIMManager.getMessageManager().createCustomMessage(gson.toJson(mapOf("businessID" to business, "text" to gson.toJson(text))).toByteArray())
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val routes = HashMap<String, Route>()
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "hole-server").apply { isDaemon = true } }
    val root: String get() = "http://127.0.0.1:${http.address.port}"
    /** The value for Api.Base_URL: Retrofit needs the trailing '/'. */
    val baseUrl: String get() = "$root/v1/"

    val users = Users(this)
    val config = Config(this)
    val oss = Oss(this)
    val safety = Safety(this)
    val accompany = Accompany(this)
    val collect = Collect(this)
    val bottles = Bottles(this)
    val chats = Chats(this)
    val mine = Mine(this)
    val bars = Bars(this)
    val barGames = BarGames(this)
    val rooms = Rooms(this)
    val social = Social(this)
    val wallet = Wallet(this)
    val welfare = Welfare(this)
    val house = House(this)
    val profiles = Profiles(this)
    val collectGroups = CollectGroups(this)

    /** Registers an endpoint (path as in Api.kt, without "v1/"); the handler's result becomes `data`. */
    fun route(name: String, method: String = "POST", auth: Boolean = false, handler: (Call) -> Any?) {
        require(name !in routes) { "route $name is registered twice" }
        routes[name] = Route(method, auth, handler)
    }

    fun start(): HoleServer {
        http.executor = pool
        http.createContext("/") { ex ->
            try {
                serve(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                ex.sendResponseHeaders(500, -1)
            } finally {
                ex.close()
            }
        }
        http.start()
        return this
    }

    /** Runs after [stop] (the tests end their screens there). */
    var onStop: () -> Unit = {}

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
        onStop()
    }

    // readers for tests and the start
    fun lastSmsCode(phone: String): String? = synchronized(this) { users.lastSmsCode[phone] }
    fun user(phone: String): User? = synchronized(this) { users.byPhone(phone) }
    fun profile(phone: String): UserInfoEntity? = synchronized(this) { user(phone)?.let { gson.fromJson(users.info(it), UserInfoEntity::class.java) } }
    val objectCount: Int get() = synchronized(this) { oss.objects.size }
    fun storedObject(url: String): ByteArray? = synchronized(this) { oss.find(url) }

    private fun serve(ex: HttpExchange) {
        val uri = ex.requestURI  // a target "//key" (the OSS SDK's for a custom endpoint) parses as an authority
        val path = if (uri.scheme == null && uri.authority != null) "//${uri.authority}${uri.path}" else uri.path
        val body = ex.requestBody.readBytes()
        if (!path.startsWith("/v1/")) {
            val (status, out) = synchronized(this) {
                if (ex.requestMethod == "PUT") 200 to oss.put(path, body, ex)
                else (config.file(path.trimStart('/')) ?: oss.find(path))
                    ?.let { 200 to it } ?: (404 to ByteArray(0))
            }
            ex.sendResponseHeaders(status, if (out.isEmpty()) -1 else out.size.toLong())
            if (out.isNotEmpty()) ex.responseBody.write(out)
            return
        }
        val route = routes[path.removePrefix("/v1/")]
        if (route == null || route.method != ex.requestMethod) {
            ex.sendResponseHeaders(if (route == null) 404 else 405, -1)
            return
        }
        val call = Call(params(ex.requestURI.rawQuery, body, ex.requestHeaders.getFirst("Content-Type")),
            ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() })
        val reply = try {
            synchronized(this) {
                oss.served(call.params)
                if (route.auth) call.user = users.byToken(call.token)
                    ?: throw ApiError(ErrorCode.TOKEN_EXPIRED.key, "登录已过期，请重新登录")
                ApiResponse(0, "success", route.handler(call))
            }
        } catch (e: ApiError) {
            ApiResponse<Any>(e.code, e.message ?: "")
        }
        val out = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.write(out)
    }

    private fun params(query: String?, body: ByteArray, type: String?): JsonObject {
        val o = JsonObject()
        fun form(s: String) = s.split('&').filter { it.isNotEmpty() }.forEach {
            val kv = it.split('=', limit = 2)
            o.addProperty(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8"))
        }
        query?.let { form(it) }
        val text = String(body, Charsets.UTF_8).trim()
        when {
            text.startsWith("{") -> JsonParser.parseString(text).asJsonObject.entrySet().forEach { o.add(it.key, it.value) }
            type?.contains("form-urlencoded") == true -> form(text)
        }
        return o
    }
}
