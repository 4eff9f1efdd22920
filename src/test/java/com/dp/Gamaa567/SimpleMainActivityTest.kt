/*
 * Checks SimpleMainActivity under Robolectric: one WebView loading the configured site, links
 * routed to outside apps with the right intent actions, toasts when nothing handles a link, and a
 * text fallback screen when the WebView cannot load. Each test instance gets one controller, and
 * each test calls setup itself. open hands a URL straight to the WebView's client as a tapped
 * main-frame request, so routing is tested without loading any page.
 */
package com.dp.Gamaa567

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class SimpleMainActivityTest {

    /**
     * The controller is built but not created here, so each test must call setup before content or
     * open touch the activity.
     */
    private val controller = Robolectric.buildActivity(SimpleMainActivity::class.java)

    private fun content() = controller.get().requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /**
     * Returns the client's answer unchanged: false lets the WebView load the page itself, true
     * means the activity took the link.
     */
    private fun open(url: String): Boolean {
        val webView = content() as WebView
        return webView.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    @Test
    fun loadsTheSiteInOneWebView() {
        controller.setup()
        val webView = content() as WebView

        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
        assertFalse(webView.settings.supportZoom())
        assertEquals(controller.get().getString(R.string.website_url), shadowOf(webView).lastLoadedUrl)
        // An ordinary https link stays inside the WebView and starts no activity.
        assertFalse(open("https://example.com/next"))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun handsLinksToOutsideApps() {
        controller.setup()
        val started = shadowOf(controller.get())
        // All three chat-link forms, the custom scheme and both web hosts, must go to the one chat
        // app package with the URL kept unchanged as data.
        for (url in listOf("whatsapp://send?text=hi", "https://wa.me/15550001111", "https://api.whatsapp.com/send?phone=1")) {
            assertTrue(open(url))
            val intent = started.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("com.whatsapp", intent.`package`)
            assertEquals(url, intent.dataString)
        }
        // Phone links must open the dialer rather than place a call, and mail and SMS links must
        // use SENDTO, each keeping the original URL as data.
        for ((url, action) in listOf(
            "tel:5550001111" to Intent.ACTION_DIAL,
            "mailto:a@example.com" to Intent.ACTION_SENDTO,
            "sms:5550001111" to Intent.ACTION_SENDTO
        )) {
            assertTrue(open(url))
            val intent = started.nextStartedActivity
            assertEquals(action, intent.action)
            assertEquals(url, intent.dataString)
        }
    }

    @Test
    fun showsToastsWhenNoAppTakesALink() {
        controller.setup()
        val activity = controller.get()
        // With checkActivities(true), startActivity fails when no activity resolves the intent,
        // and that failure is what brings up each toast below.
        shadowOf(activity.application).checkActivities(true)

        for ((url, toast) in listOf(
            "https://wa.me/1" to "App not installed",
            "tel:1" to "Unable to open dialer",
            "mailto:a@example.com" to "No email app found",
            "sms:1" to "No SMS app found"
        )) {
            assertTrue(open(url))
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }

        // Without WhatsApp, a chat link goes to any app that views it.
        val viewer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" } }
        // Registering a viewer for this one URL makes a view intent without a package resolvable,
        // so the fallback can start while the chat app is still missing.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/2")), viewer)
        assertTrue(open("https://wa.me/2"))
        val intent = shadowOf(activity).nextStartedActivity
        assertNull(intent.`package`)
        assertEquals("https://wa.me/2", intent.dataString)
    }

    @Test
    @Config(shadows = [BrokenWebView::class])
    fun showsTextScreenWhenWebViewFailsAndRebuildsOnTap() {
        controller.setup()
        val first = controller.get()
        val text = content() as TextView

        // The fallback text must end with the retry hint. Tapping it rebuilds the activity, which
        // shows up as a new instance once the main looper has run.
        assertTrue(text.text.endsWith("Tap to reload"))
        text.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(first, controller.get())
    }

    /** A WebView that cannot load, as on a device without a WebView provider. */
    @Implements(WebView::class)
    class BrokenWebView : ShadowWebView() {
        @Implementation
        override fun loadUrl(url: String) {
            // Failing in loadUrl sends the activity down its text fallback path.
            throw IllegalStateException("no WebView provider")
        }
    }
}
