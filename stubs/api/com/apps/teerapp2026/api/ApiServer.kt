// Stand-in for the app's PHP back end (not available): serves Backend's endpoints under
// /application_api/, plus /update.json and the slider images, on 127.0.0.1 and a free port.
package com.apps.teerapp2026.api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class ApiServer(dataFile: File = File(DEFAULT_DATA)) {
    private val backend = Backend(JSONObject(dataFile.readText()))
    private var server: HttpServer? = null

    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/application_api/"
    val imageUrl: String get() = "http://127.0.0.1:$port/image/"
    val updateUrl: String get() = "http://127.0.0.1:$port/update.json"

    fun start(): ApiServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val params = form(ex.requestURI.rawQuery) + form(String(ex.requestBody.readBytes(), Charsets.UTF_8))
            when {
                path == "/update.json" -> send(ex, 200, JSON, backend.updateInfo().toString().toByteArray())
                path.startsWith(API) -> {
                    val answer = synchronized(backend) { backend.answer(path.removePrefix(API), params) }
                    if (answer == null) notFound(ex) else send(ex, 200, JSON, answer.toString().toByteArray())
                }
                path.startsWith(IMAGE) && path.removePrefix(IMAGE) in backend.sliders ->
                    send(ex, 200, "image/png", png(480, 200, 0x404040 or (path.hashCode() and 0xBFBFBF)))
                else -> notFound(ex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, JSON, JSONObject().put("success", "0").put("msg", e.toString()).toString().toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun notFound(ex: HttpExchange) =
        send(ex, 404, JSON, JSONObject().put("success", "0").put("msg", "Not found").toString().toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }

    // application/x-www-form-urlencoded (also a query string): "a=1&b=x%20y" -> {a=1, b=x y}
    private fun form(text: String?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (pair in text.orEmpty().split('&')) {
            if (pair.isEmpty()) continue
            val kv = pair.split('=', limit = 2)
            map[URLDecoder.decode(kv[0], "UTF-8")] = URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        return map
    }

    // A solid-colour RGB PNG, written by hand so no image library (or AWT) is needed.
    private fun png(width: Int, height: Int, rgb: Int): ByteArray {
        val row = ByteArray(1 + width * 3)
        for (x in 0 until width) {
            row[1 + x * 3] = (rgb shr 16).toByte(); row[2 + x * 3] = (rgb shr 8).toByte(); row[3 + x * 3] = rgb.toByte()
        }
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { out -> repeat(height) { out.write(row) } }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(byteArrayOf(8, 2, 0, 0, 0)).array())
        chunk(out, "IDAT", pixels.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val crc = CRC32()
        crc.update(type.toByteArray())
        crc.update(data)
        out.write(ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(type.toByteArray())
        out.write(data)
        out.write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
    }

    companion object {
        const val DEFAULT_DATA = "stubs/api/data.json"
        private const val API = "/application_api/"
        private const val IMAGE = "/image/"
        private const val JSON = "application/json; charset=utf-8"
    }
}

// Manual run: starts the server (data file as the first argument, else stubs/api/data.json) and
// prints its base URL; it serves until the process is stopped.
fun main(args: Array<String>) {
    val server = ApiServer(File(args.firstOrNull() ?: ApiServer.DEFAULT_DATA)).start()
    println(server.baseUrl)
}
