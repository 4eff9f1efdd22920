/*
 * Runs NoInternetActivity in Robolectric through one offline tap and one online tap. Only the
 * second tap may start the main screen and finish.
 */
package com.dp.Gamaa567

import android.view.ViewGroup

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoInternetActivityTest {

    @Test
    fun tapRetriesAndOpensMainScreenOnceOnline() {
        val activity = Robolectric.buildActivity(NoInternetActivity::class.java).setup().get()
        // The activity's content is a bare TextView, so the first child of the content frame is
        // the tappable screen.
        val screen = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)

        // Before setNetworkOnline the check fails, so this tap must start nothing, keep the
        // activity open and show a toast.
        screen.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertNotNull(ShadowToast.getLatestToast())

        setNetworkOnline(activity)
        screen.performClick()
        assertEquals(SimpleMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
