/*
 * Posts a JSON payload over HTTPS with a Sentry auth header and returns a JSON object that shows
 * how the call ended. postJson opens and writes the request, then reads the reply through
 * readResponse. closeQuietly closes streams without letting IOException escape, and logVerbose
 * writes failure messages under the PAYU tag. On HTTP 200 the result is the parsed reply. Any
 * other status returns the original payload, and a failure while reading or parsing the reply
 * returns null. A failure while connecting or writing returns an empty JSONObject.
 */
package com.payu.crashlogger.network

import android.util.Log
import com.payu.crashlogger.DebugLogger
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

object SentryHttpClient {

    @JvmStatic
    fun readResponse(inputStream: BufferedInputStream): String {
        val reader = BufferedReader(InputStreamReader(inputStream))

        val stringBuilder = StringBuilder()
        // Joins lines with no separator, so line breaks in the body are dropped; forEachLine also
        // closes the reader and the stream beneath it.
        reader.forEachLine { stringBuilder.append(it) }

        return stringBuilder.toString()
    }

    @JvmStatic
    fun postJson(
        request: String,
        jsonPayload: JSONObject?,
        sentryKey: String
    ): JSONObject? {
        var outputStream: OutputStream? = null
        val jsonData: String? = jsonPayload?.toString()
        var httpURLConnection: HttpsURLConnection? = null

        return try {
            val url = URL(request)
            httpURLConnection = url.openConnection() as HttpsURLConnection
            httpURLConnection.doOutput = true
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            val value = "Sentry sentry_version=7,sentry_client=com.payu.crashlogger/1.1.13,sentry_key=$sentryKey"
            httpURLConnection.setRequestProperty("X-Sentry-Auth", value)
            if (jsonData != null) {
                // The length is counted in UTF-8 bytes, matching what is written; for example "é"
                // is one character but two bytes.
                httpURLConnection.setRequestProperty(
                    "Content-Length",
                    jsonData.toByteArray(Charsets.UTF_8).size.toString()
                )
            }

            if (jsonData != null) {
                val bytes = jsonData.toByteArray(Charsets.UTF_8)
                outputStream = httpURLConnection.outputStream

                outputStream.write(bytes)
            }
            // The connection is the try's value; a null from the catch skips run and falls through
            // to the empty JSONObject.
            httpURLConnection
        } catch (ex: Exception) {
            logVerbose("Ex " + ex.message)
            null
        } finally {
            // The request body is closed before the response is read, whether or not writing
            // succeeded.
            outputStream?.closeQuietly()
        }?.run {
            var inputStream: BufferedInputStream? = null
            try {
                DebugLogger.log("Http Call to Server")

                // Reading responseCode sends the request; an IOException here is caught below and
                // gives null.
                if (responseCode != 200) {
                    DebugLogger.log("Error ")
                    errorStream?.closeQuietly()
                    disconnect()
                    // This return leaves postJson itself, because run is inline.
                    return jsonPayload
                }
                inputStream = BufferedInputStream(this.inputStream)
                val data = readResponse(inputStream)
                val response = JSONObject(data)
                DebugLogger.log("Data $data")
                DebugLogger.log("response $response")
                DebugLogger.log("Http Response $responseCode")
                response
            } catch (ex: Exception) {
                logVerbose("Ex " + ex.message)
                // Like the early return above, this exits postJson with null, not just the run
                // block.
                return null
            } finally {
                inputStream?.closeQuietly()
            }
        } ?: JSONObject().also { logVerbose("Http null") }
    }

    @JvmStatic
    fun Closeable.closeQuietly() {
        try {
            close()
        } catch (ex: IOException) {
            logVerbose("Ex " + ex.message)
        }
    }

    // Logs verbosely in chunks of at most 4000 characters, split at line breaks.
    private fun logVerbose(message: String?) {
        if (message.isNullOrEmpty()) return
        val length = message.length
        var start = 0
        while (start < length) {
            var lineEnd = message.indexOf('\n', start)
            if (lineEnd == -1) lineEnd = length
            while (true) {
                // A 9000-character line with no newline logs chunks 0–4000, 4000–8000 and
                // 8000–9000.
                val end = Math.min(lineEnd, start + 4000)
                if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                    Log.v("PAYU", message.substring(start, end))
                }
                if (end >= lineEnd) {
                    // Adding one skips the newline character so it never starts the next chunk.
                    start = end + 1
                    break
                }
                start = end
            }
        }
    }
}
