/*
 * Runs the splash screen through Robolectric with native graphics, so views really draw. It covers
 * the online launch path, the offline path and a rotation. The splash waits before routing, so the
 * tests move the main looper's clock past that wait. They then check which activity was started
 * and that the splash finished.
 */
package com.dp.Gamaa567

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The app's start, as a launcher does it on a phone that is online; saves each screen shown
     * under target/screens/.
     */
    @Test
    fun launcherShowsSplashThenMainScreen() {
        setNetworkOnline(context)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The splash class is read from the manifest's launcher intent, so this also checks that
        // the splash is the launch entry.
        val splashClass = Class.forName(launch.component!!.className).asSubclass(AppCompatActivity::class.java)
        val splash = Robolectric.buildActivity(splashClass, launch).setup().get()

        // Robolectric runs the fades while it shows the screen; the route is not due yet.
        assertNull(shadowOf(splash).nextStartedActivity)
        val title = splash.requireViewById<TextView>(R.id.tvAppName)
        val welcome = splash.requireViewById<TextView>(R.id.tvWelcome)
        // The title must be the last segment of the package name, for example Gamaa567 for
        // com.dp.Gamaa567.
        assertEquals(context.packageName.substringAfterLast('.'), title.text.toString())
        assertEquals(context.getString(R.string.splash_welcome), welcome.text.toString())
        assertNotNull(splash.requireViewById<ImageView>(R.id.ivLogo).drawable)
        // Alpha 1 shows that the fade-in already ran to its end during setup.
        assertEquals(1f, welcome.alpha)
        saveScreen(splash, "1-splash.png")

        // Back must not finish the splash before it has routed.
        splash.onBackPressedDispatcher.onBackPressed()
        assertFalse(splash.isFinishing)

        // 500 ms of looper time is enough for the route, in both the online test and the offline
        // test.
        ShadowLooper.idleMainLooper(500, MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(SimpleMainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        saveScreen(Robolectric.buildActivity(SimpleMainActivity::class.java, next).setup().get(), "2-main.png")
    }

    @Test
    fun offlineRoutesToNoInternetScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        ShadowLooper.idleMainLooper(500, MILLISECONDS)
        assertEquals(NoInternetActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun rotationDuringSplashRoutesOnce() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()

        // Recreating acts as a rotation. After 3000 ms, reading started activities twice shows
        // that the old and new instance together started just one.
        val splash = controller.recreate().get()
        ShadowLooper.idleMainLooper(3000, MILLISECONDS)
        assertNotNull(shadowOf(splash).nextStartedActivity)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    private fun saveScreen(activity: Activity, name: String) {
        val view = activity.window.decorView
        // This uses the decor view's laid-out size, so it only works after setup has attached and
        // measured the window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
