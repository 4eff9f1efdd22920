/*
 * Checks UniversalStatusBarEnforcer, whose monitoring is state held in an object, so the After
 * hook and each loop pass stop it. The forced colour must be the same for every manufacturer
 * string. The monitor must keep restoring it until stopMonitoring is called.
 */
package com.dp.Gamaa567.utils

import android.graphics.Color
import android.os.Build
import android.view.WindowManager

import com.dp.Gamaa567.TestActivity

import java.util.concurrent.TimeUnit.MILLISECONDS

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UniversalStatusBarEnforcerTest {

    private val red = Color.parseColor("#bb1f28")

    @After
    fun stop() = UniversalStatusBarEnforcer.stopMonitoring()

    @Test
    fun coloursTheBarRedForEachMaker() {
        // Each maker gets a fresh activity with fullscreen set, so both the cleared flag and the
        // colour are checked per maker.
        for (maker in listOf("samsung", "Xiaomi", "Google")) {
            ShadowBuild.setManufacturer(maker)
            val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(activity)

            assertEquals(maker, red, window.statusBarColor)
            assertEquals(maker, 0, window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
            UniversalStatusBarEnforcer.stopMonitoring()
        }

        // getDeviceInfo reads the Build values, so it must show the last maker set in the loop.
        val info = UniversalStatusBarEnforcer.getDeviceInfo()
        assertTrue(info, info.contains("Manufacturer: Google"))
        assertTrue(info, info.contains("Model: ${Build.MODEL}"))
        assertTrue(info, info.contains("API Level: ${Build.VERSION.SDK_INT}"))
    }

    @Test
    fun monitoringUndoesChangesUntilStopped() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(activity)
        // Past the last scheduled attempt, only the monitor re-applies.
        ShadowLooper.idleMainLooper(5000, MILLISECONDS)

        activity.window.statusBarColor = Color.BLUE
        // Within 1000 ms of looper time the monitor must put the colour back.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        assertEquals(red, activity.window.statusBarColor)

        UniversalStatusBarEnforcer.stopMonitoring()
        activity.window.statusBarColor = Color.BLUE
        // Once monitoring has stopped, 2000 ms pass with no re-apply, so the blue stays.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS)
        assertEquals(Color.BLUE, activity.window.statusBarColor)
    }
}
