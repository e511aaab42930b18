/*
 * Shows a chat page in a WebView and passes the page's file-upload requests to the system file
 * picker. When the page asks for a file, onShowFileChooser stores the page's callback in
 * filePathCallback and starts the picker intent through fileChooserLauncher. The launcher's result
 * handler answers that callback with the picked Uris, or with null, and then clears it. Only one
 * request is held at a time, so a new request first answers the old one with null.
 */
package com.apps.teerapp2026

import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class ChatSupport : AppCompatActivity() {
    private lateinit var webView: WebView
    /**
     * Holds the page's callback only while a picker started from here is open; the WebView expects
     * every callback it hands out to be answered once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity reaches the STARTED state.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = filePathCallback ?: return@registerForActivityResult

            if (result.resultCode == RESULT_OK && result.data != null) {
                // parseResult turns the returned intent into the Uri array the page receives.
                callback.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        result.resultCode,
                        result.data
                    )
                )
            } else {
                // A cancelled picker or a result with no data answers the page with null, which it
                // treats as no file chosen.
                callback.onReceiveValue(null)
            }

            // Clearing the field stops the next request from answering this callback a second
            // time.
            filePathCallback = null
        }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_support)
        webView = findViewById(R.id.webView)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams
            ): Boolean {

                // An earlier request that is still open is answered with null before it is
                // replaced.
                this@ChatSupport.filePathCallback?.onReceiveValue(null)
                this@ChatSupport.filePathCallback = filePathCallback

                // createIntent builds the picker intent from the page's accepted types and its
                // multiple-selection setting.
                val intent = fileChooserParams.createIntent()

                // Returning true promises the WebView that the callback will be answered. If the
                // launch throws, the callback is dropped and false tells the WebView that no
                // chooser was shown.
                return try {
                    fileChooserLauncher.launch(intent)
                    true
                } catch (e: Exception) {
                    this@ChatSupport.filePathCallback = null
                    false
                }
            }
        }
        webView.loadUrl("https://tawk.to/chat/YOUR_PROPERTY_ID/YOUR_WIDGET_ID")
    }
    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy while the activity is still intact.
        webView.destroy()
        super.onDestroy()
    }
}
