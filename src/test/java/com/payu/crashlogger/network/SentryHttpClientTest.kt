/*
 * Runs SentryHttpClient.postJson against a real loopback HTTPS server. serve() has the JDK keytool
 * generate an EC key pair into a temporary PKCS12 store and uses it as both key and trust material
 * for a TLS context. It installs that context as the default HttpsURLConnection socket factory and
 * starts an HttpsServer that records the auth header, Content-Length and body of each request
 * before replying. stop() shuts the server and restores the saved default factory so later tests
 * see the usual trust setup.
 */
package com.payu.crashlogger.network

import com.sun.net.httpserver.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.*
import java.security.KeyStore
import javax.net.ssl.*

/** postJson talks HTTPS only, so the server is a loopback HttpsServer with a throwaway certificate. */
@RunWith(RobolectricTestRunner::class)
class SentryHttpClientTest {
    private val seen = ArrayList<String?>()
    private var server: HttpsServer? = null
    // Saved before any test replaces the default, so stop() can put it back.
    private val factory = HttpsURLConnection.getDefaultSSLSocketFactory()

    @After
    fun stop() {
        server?.stop(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(factory)
    }

    private fun serve(status: Int, body: String): String {
        // The empty temp file is deleted so keytool creates a new store at that path.
        val store = File.createTempFile("sentry", ".p12").apply { delete(); deleteOnExit() }
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "EC", "-dname", "CN=t", "-ext", "san=ip:127.0.0.1",
            "-storetype", "PKCS12", "-keystore", store.path, "-storepass", "secret").inheritIO().start().waitFor()
        val keyStore = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
        val keys = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, "secret".toCharArray()) }
        val trust = TrustManagerFactory.getInstance("PKIX").apply { init(keyStore) }
        val ssl = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        // Port 0 picks a free port, which is read back to build the URL.
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { ex ->
                seen += listOf(ex.requestHeaders.getFirst("X-Sentry-Auth"), ex.requestHeaders.getFirst("Content-Length"), ex.requestBody.readBytes().decodeToString())
                // body.length counts characters, which equals the byte count for the ASCII bodies
                // used here.
                ex.sendResponseHeaders(status, body.length.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        return "https://127.0.0.1:${server!!.address.port}/store/"
    }

    @Test
    fun postsThePayloadAndReadsTheAnswer() {
        assertEquals("e1", SentryHttpClient.postJson(serve(200, "{\"id\":\"e1\"}\n"), JSONObject().put("m", "café"), "KEY")!!.getString("id"))
        // Content-Length is 13 for {"m":"café"}, which has 12 characters, because é takes two
        // bytes in UTF-8. This shows the client sends the encoded byte length.
        assertEquals(listOf("Sentry sentry_version=7,sentry_client=com.payu.crashlogger/1.1.13,sentry_key=KEY", "13", "{\"m\":\"café\"}"), seen)
    }

    @Test
    fun refusedPayloadComesBackAndUnreachableGivesNull() {
        val payload = JSONObject().put("m", "x")
        // On a 500 answer, postJson returns the very payload object it was given.
        assertSame(payload, SentryHttpClient.postJson(serve(500, "no"), payload, "KEY"))
        // Binding and closing a socket yields a loopback port with nothing listening.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // When the host is unreachable, a null payload gives null while a real payload gives an
        // empty JSONObject.
        assertNull(SentryHttpClient.postJson("https://127.0.0.1:$port/", null, "KEY"))
        assertEquals(0, SentryHttpClient.postJson("https://127.0.0.1:$port/", payload, "KEY")!!.length())
    }
}
