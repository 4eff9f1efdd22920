/*
 * Hosts one full-screen WebView that loads the site URL from the string resources. It hands some
 * link schemes to other apps instead of loading them in the page. In onCreate, the WebViewClient's
 * shouldOverrideUrlLoading checks each URL's prefix and passes matches to one of four private
 * helpers. Each helper starts an activity and shows a short toast if no app can take the link. If
 * WebView setup throws, a text view replaces it, and tapping that text reruns the whole setup.
 */
package com.dp.Gamaa567

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri

class SimpleMainActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {

            val webView = WebView(this)

            // JavaScript and DOM storage are enabled for the loaded site, and zoom is turned off.
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                setSupportZoom(false)
            }

            webView.webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {

                    // A null request or URL returns false, so the WebView loads it normally.
                    val url = request?.url?.toString() ?: return false

                    return when {

                        url.startsWith("whatsapp://") ||
                        url.startsWith("https://wa.me/") ||
                        url.startsWith("https://api.whatsapp.com/") -> {
                            openExternal(url, "com.whatsapp")
                            true
                        }

                        url.startsWith("tel:") -> {
                            openDialer(url)
                            true
                        }

                        url.startsWith("mailto:") -> {
                            openEmail(url)
                            true
                        }

                        url.startsWith("sms:") -> {
                            openSms(url)
                            true
                        }

                        else -> false
                    }
                }
            }

            webView.loadUrl(getString(R.string.website_url))

            setContentView(webView)

        } catch (e: Exception) {

            // Reached only if creating, configuring or loading the WebView throws.
            val fallbackText = TextView(this).apply {

                text = "Kalyan Pro\n\nTap to reload"
                textSize = 20f
                setPadding(50, 100, 50, 100)

                setOnClickListener {
                    // recreate() runs onCreate again, so the whole WebView setup is retried.
                    recreate()
                }
            }

            setContentView(fallbackText)
        }
    }

    /**
     * First aims the intent at the given package so the link opens in that app. If starting it
     * fails, it retries without a package so any handler, such as a browser for https links, can
     * open it. The toast appears only when both attempts fail.
     */
    private fun openExternal(url: String, packageName: String) {

        try {

            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            intent.setPackage(packageName)
            startActivity(intent)

        } catch (e: Exception) {

            try {

                startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))

            } catch (ex: Exception) {

                Toast.makeText(
                    this,
                    "App not installed",
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
    }

    private fun openDialer(url: String) {

        try {

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            startActivity(Intent(Intent.ACTION_DIAL, url.toUri()))

        } catch (e: Exception) {

            Toast.makeText(
                this,
                "Unable to open dialer",
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    private fun openEmail(url: String) {

        try {

            // ACTION_SENDTO with a mailto: URI offers only apps that handle that scheme.
            startActivity(Intent(Intent.ACTION_SENDTO, url.toUri()))

        } catch (e: Exception) {

            Toast.makeText(
                this,
                "No email app found",
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    private fun openSms(url: String) {

        try {

            // The sms: URI keeps the same SENDTO intent limited to messaging apps.
            startActivity(Intent(Intent.ACTION_SENDTO, url.toUri()))

        } catch (e: Exception) {

            Toast.makeText(
                this,
                "No SMS app found",
                Toast.LENGTH_SHORT
            ).show()

        }
    }
}
