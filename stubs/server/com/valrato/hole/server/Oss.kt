// Backend replacement for the app's API: ossauth (STS-like credentials) and the object storage the OSS SDK uploads to.
package com.valrato.hole.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.valrato.hole.entity.OSSAuthEntity
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** The endpoint (with its scheme) names the host "localhost", so the OSS SDK treats it as a custom domain and PUTs /key to it. */
class Oss(private val s: HoleServer) {
    val bucket = "hole"
    /** Stored objects by "bucket/key", the path they are read back from under the server's root. */
    val objects = LinkedHashMap<String, ByteArray>()
    private val random = SecureRandom()

    init {
        s.route("ossauth") { auth() }
    }

    private fun hex(n: Int) = ByteArray(n).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun auth(): OSSAuthEntity {
        val gmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("GMT") }
        return OSSAuthEntity("200", "STS.${hex(8)}", hex(16), hex(32), gmt.format(Date(System.currentTimeMillis() + 3600_000)),
            bucket, "${s.root}/$bucket", s.root.replace("127.0.0.1", "localhost"), "", "")
    }

    /**
     * The key of the object an address (or a path) names, whatever its scheme and host (this server's root, the endpoint,
     * the bucket's host): the path after the host, in the bucket or not.
     */
    private fun key(url: String): String? = url.substringAfterLast("://").let { if ("://" in url) it.substringAfter('/', "") else it }
        .trimStart('/').substringBefore('?').let { k -> listOf(k, "$bucket/$k").firstOrNull { it in objects } }

    fun find(url: String): ByteArray? = key(url)?.let { objects[it] }

    /**
     * Each address among a call's [params] (alone or in a list) that names a stored object becomes the address this server
     * serves it at: the app builds https ones from the endpoint (FileUploader's reads `https://hole.http://localhost:…`),
     * and this server speaks plain HTTP. So what the server stores and answers loads.
     */
    fun served(params: JsonObject) = params.entrySet().forEach { it.setValue(served(it.value)) }

    private fun served(e: JsonElement): JsonElement = when {
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(served(it)) } }
        e.isJsonPrimitive && "://" in e.asString -> key(e.asString)?.let { JsonPrimitive("${s.root}/$it") } ?: e
        else -> e
    }

    /** Stores a PUT body under "bucket/key", path style (/bucket/key) or not (/key, //key); answers its ETag. */
    fun put(path: String, body: ByteArray, ex: HttpExchange): ByteArray {
        val key = path.trimStart('/').let { if (it.startsWith("$bucket/")) it else "$bucket/$it" }
        objects[key] = body
        val md5 = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) }
        ex.responseHeaders.add("ETag", "\"$md5\"")
        ex.responseHeaders.add("x-oss-request-id", hex(12))
        ex.responseHeaders.add("x-oss-hash-crc64ecma", java.lang.Long.toUnsignedString(crc64(body)))
        return ByteArray(0)
    }

    private val table = LongArray(256) { n ->
        var c = n.toLong()
        repeat(8) { c = if (c and 1L != 0L) (c ushr 1) xor -0x3693a86a2878f0beL else c ushr 1 }
        c
    }

    private fun crc64(b: ByteArray): Long {
        var c = -1L
        for (x in b) c = table[((c xor x.toLong()) and 0xff).toInt()] xor (c ushr 8)
        return c.inv()
    }
}
