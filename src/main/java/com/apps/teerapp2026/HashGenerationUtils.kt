package com.apps.teerapp2026

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HashGenerationUtils {

    // SHA-512 of data followed by the salt, as lower-case hex.
    fun generateHashFromSDK(data: String, salt: String): String {
        // The salt is appended after the data, not before; Kotlin's toByteArray encodes both as
        // UTF-8.
        val digest = MessageDigest.getInstance("SHA-512").digest((data + salt).toByteArray())
        // "%02x" keeps leading zeros, so the 64 digest bytes always give 128 hex characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    // HMAC-SHA256 of data keyed with the salt, Base64 encoded.
    fun generateV2HashFromSDK(data: String, salt: String): String? {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(salt.toByteArray(), "HmacSHA256"))
        // NO_WRAP keeps line breaks out of the Base64 text.
        return Base64.encodeToString(mac.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }
}
