/*
 * Checks that TestActivity's content, reached as the first child of the content frame, is a
 * TextView whose text ends with is Working!.
 */
package com.dp.Gamaa567

import android.view.ViewGroup
import android.widget.TextView

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {

    @Test
    fun showsItsLine() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val text = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView

        assertTrue(text.text.endsWith("is Working!"))
    }
}
