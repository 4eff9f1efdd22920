/*
 * Checks StatusBarUtil on a TestActivity window that hideBar first forces into fullscreen with
 * white bars, so each call has something to undo. Configure and ensure must both clear fullscreen
 * and paint the status and navigation bars black. The emergency fix must also apply itself again
 * on later looper ticks.
 */
package com.dp.Gamaa567.utils

import android.graphics.Color
import android.os.Looper
import android.view.WindowManager

import com.dp.Gamaa567.TestActivity

import java.util.concurrent.TimeUnit.MILLISECONDS

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StatusBarUtilTest {

    private val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
    private val window = activity.window

    private fun hideBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
    }

    private fun assertBlackAndVisible() {
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals(Color.BLACK, window.statusBarColor)
    }

    @Test
    fun configureAndEnsureKeepBarsVisibleAndBlack() {
        hideBar()
        StatusBarUtil.configureStatusBar(activity)
        // The main looper is drained before the asserts, so any work the call posts has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertBlackAndVisible()
        assertEquals(Color.BLACK, window.navigationBarColor)

        hideBar()
        StatusBarUtil.ensureStatusBarVisible(activity)
        assertBlackAndVisible()
        assertEquals(Color.BLACK, window.navigationBarColor)

        val state = StatusBarUtil.debugStatusBarState(activity)
        // The debug text must report the cleared flag and the black colour as its integer value.
        assertTrue(state, state.contains("Window Fullscreen Flag: false"))
        assertTrue(state, state.contains("Status Bar Color: ${Color.BLACK}"))
    }

    @Test
    fun emergencyFixReappliesAfterItsDelays() {
        StatusBarUtil.emergencyStatusBarFix(activity)
        assertBlackAndVisible()

        // Hiding the bar again after the first call and then idling 1000 ms checks that a delayed
        // re-apply undoes it.
        hideBar()
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        assertBlackAndVisible()
    }
}
