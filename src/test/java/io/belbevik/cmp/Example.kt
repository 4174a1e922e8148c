/*
 * Drives WebAppInterface outside a real browser: the interface is registered on a Robolectric
 * WebView, fetched back through the shadow and fed recorded page messages line by line. After
 * that, the consent store is printed.
 */
package io.belbevik.cmp

import android.content.Context
import android.webkit.WebView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Example host app, not a test: joins WebAppInterface to a WebView and plays the page's messages.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context: Context = RuntimeEnvironment.getApplication()
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(
            WebAppInterface(context, { println("banner destroyed") }, { println("CMP unavailable") }),
            Constants.JS_INTERFACE_NAME
        )
        webView.loadUrl(Constants.CMP_WEBVIEW_URL)
        // Robolectric runs no JavaScript, so each line of the file stands for one
        // window.cmpNativeHandler.postMessage(...) call of the page.
        val handler = shadowOf(webView).getJavascriptInterface(Constants.JS_INTERFACE_NAME) as WebAppInterface
        // The messages system property must name a readable file, and each line goes to
        // postMessage whole, so the file holds one JSON message per line.
        File(System.getProperty("messages")).forEachLine(action = handler::postMessage)
        println(context.getSharedPreferences(Constants.STORAGE_NAME, Context.MODE_PRIVATE).all)
    }
}
