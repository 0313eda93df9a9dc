// The API server stand-in: serves every call of the ringtone API (/ring/, /iring/) and the app API (/app/),
// computed from api-data.json, plus the rings' audio (/audio/<id>.wav) and the banner images (/banner/<id>.png).
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.sin

class ApiServer(port: Int = 0, dataFile: File = File("stubs/server/apiserver/api-data.json")) {

    private val data: JsonObject = JsonParser().parse(dataFile.readText()).asJsonObject
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val executor = Executors.newFixedThreadPool(4)

    /** The feedback texts received, in order. */
    val feedbacks = CopyOnWriteArrayList<String>()

    /** The paths asked for, in order. */
    val requests = CopyOnWriteArrayList<String>()

    /** The base URL to give the app (ApiConfig.baseUrl). */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private class Ring(val id: String, val title: String, val singer: String, val cols: List<String>)

    private val rings = data.getAsJsonArray("rings").map { r ->
        val a = r.asJsonArray.map { it.asString }
        Ring(a[0], a[1], a[2], a[3].split(" "))
    }
    private val columns = data.getAsJsonArray("columns").associate { c -> c.asJsonObject["id"].asString to c.asJsonObject }
    private val hot = data.getAsJsonArray("hot").map { it.asString }

    init {
        server.executor = executor
        server.createContext("/") { exchange ->
            try {
                requests.add(exchange.requestURI.path)
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
    }

    fun start(): ApiServer = apply { server.start() }

    fun stop() {
        server.stop(0)
        executor.shutdown()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val q = query(exchange.requestURI.rawQuery)
        val host = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${server.address.port}") + "/"
        fun page(list: List<Ring>, index: String?): List<Map<String, String>> {
            val size = q["ps"]?.toIntOrNull() ?: 10
            val from = (index?.toIntOrNull() ?: 0) * size
            return list.drop(from).take(size).map { ringJson(it, host) }
        }
        fun rows(list: List<Any>, total: Int) = answer(mapOf("rows" to list, "total" to total))
        when (path) {
            "/iring/column/sub" -> answer(mapOf("cols" to subColumns(q["id"], host)))
            "/ring/column/list" -> inColumn(q["id"]).let { rows(page(it, q["px"]), it.size) }
            "/ring/search/list" -> search(q["id"]).let { rows(page(it, q["pn"]), it.size) }
            "/iring/search/lb" -> answer(page(search(q["w"]), q["px"]).ifEmpty { null })
            "/ring/rmss/list" -> rows(hot, hot.size)
            "/iring/rmss/words" -> answer(hot)
            "/app/feedback" -> feedback(body(exchange)["content"]?.asString)
            "/app/update" -> update(body(exchange)["version"]?.asString, host)
            else -> null
        }?.let { return send(exchange, 200, "application/json; charset=utf-8", gson.toJson(it).toByteArray()) }

        val file = path.substringAfterLast('/')
        when {
            path.startsWith("/audio/") && rings.any { it.id == file.removeSuffix(".wav") } ->
                send(exchange, 200, "audio/wav", wav(file.removeSuffix(".wav").toInt()))
            path.startsWith("/banner/") && columns[file.removeSuffix(".png")]?.has("color") == true ->
                send(exchange, 200, "image/png", png(columns.getValue(file.removeSuffix(".png"))["color"].asString))
            else -> send(exchange, 404, "application/json", gson.toJson(mapOf("code" to 404, "message" to "not found: $path")).toByteArray())
        }
    }

    private fun answer(data: Any?, code: Int = 200, message: String = "ok") = mapOf("code" to code, "message" to message, "data" to data)

    private fun ringJson(r: Ring, host: String) = mapOf("id" to r.id, "title" to r.title, "singer" to r.singer, "audiourl" to "${host}audio/${r.id}.wav")

    private fun inColumn(id: String?) = rings.filter { id != null && id in it.cols }

    private fun search(word: String?) = if (word.isNullOrBlank()) emptyList() else
        rings.filter { it.title.contains(word, true) || it.singer.contains(word, true) }

    /** The sub-columns of column [id], each with its own sub-columns; a banner's image is served here. */
    private fun subColumns(id: String?, host: String): List<Map<String, Any?>> =
        columns[id]?.getAsJsonArray("cols")?.mapNotNull { columns[it.asString] }?.map { c ->
            val cid = c["id"].asString
            mapOf(
                "id" to cid, "name" to c["name"].asString,
                "simg" to if (c.has("color")) "${host}banner/$cid.png" else null,
                "cols" to subColumns(cid, host)
            )
        } ?: emptyList()

    private fun feedback(content: String?): Map<String, Any?> {
        if (content.isNullOrBlank()) return answer(null, 400, "反馈内容不能为空")
        feedbacks.add(content)
        return answer("感谢您的反馈（第${feedbacks.size}条）")
    }

    private fun update(version: String?, host: String): Map<String, Any?> {
        val newest = data.getAsJsonObject("newest")
        val latest = newest["version"].asString
        if (version == null || compareVersions(latest, version) <= 0) return answer(null, 201, "已是最新版本")
        return answer(mapOf("version" to latest, "url" to host + newest["url"].asString, "content" to newest["content"].asString))
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun body(exchange: HttpExchange): JsonObject =
        exchange.requestBody.readBytes().toString(Charsets.UTF_8).let { if (it.isBlank()) JsonObject() else JsonParser().parse(it).asJsonObject }

    /** Half a second of 8 kHz mono 8-bit PCM: a tone whose pitch follows the ring's id. */
    private fun wav(id: Int): ByteArray {
        val samples = ByteArray(4000) { i -> (128 + 100 * sin(2 * Math.PI * (300 + id % 100 * 5) * i / 8000)).toInt().toByte() }
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples.size); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(8000); putInt(8000); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(samples.size)
        }
        return header.array() + samples
    }

    private fun png(color: String): ByteArray {
        val image = BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = Color(color.toInt(16)); fillRect(0, 0, 64, 24); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Runs the stand-in on the given port (default 8866) until stopped. */
fun main(args: Array<String>) {
    val server = ApiServer(args.firstOrNull()?.toInt() ?: 8866).start()
    println("API server stand-in on ${server.url}")
}
