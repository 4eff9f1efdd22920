/*
 * Checks SessionManager against preferences that every instance made from the application context
 * shares, so what one instance writes, a new one reads. Logging out has two steps. markAsLoggedOut
 * clears only the logged-in state, and logoutUser clears the rest.
 */
package com.dp.Gamaa567.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun sessionLivesInItsPreferencesUntilLogout() {
        val session = SessionManager(context)
        session.createLoginSession(true, "user=1")
        session.saveSessionToken("token-1")

        // A second instance sees the first one's writes, so the state does not live in the object.
        val again = SessionManager(context)
        assertTrue(again.isLoggedIn())
        assertTrue(again.shouldRememberLogin())
        assertTrue(again.isSessionValid())
        assertTrue(again.getLoginTime() > 0)
        assertEquals(
            mapOf(
                "isLoggedIn" to true,
                "loginTime" to again.getLoginTime(),
                "userData" to "user=1",
                "rememberLogin" to true,
                "sessionToken" to "token-1"
            ),
            again.getSessionDetails()
        )

        session.markAsLoggedOut()
        assertFalse(again.isLoggedIn())
        assertFalse(again.isSessionValid())
        assertEquals("token-1", again.getSessionToken())
        assertEquals("user=1", again.getUserData())

        session.logoutUser()
        // After logoutUser the getters fall back to 0, empty strings and false.
        assertEquals(0L, again.getLoginTime())
        assertEquals("", again.getSessionToken())
        assertEquals("", again.getUserData())
        assertFalse(again.shouldRememberLogin())
    }

    @Test
    fun emptyDataKeepsEarlierDataAndUnrememberedSessionIsInvalid() {
        val session = SessionManager(context)
        session.createLoginSession(true, "user=1")
        // An empty data string leaves the stored user data alone. Remember set to false makes the
        // session invalid while it is still logged in.
        session.createLoginSession(false, "")

        assertEquals("user=1", session.getUserData())
        assertTrue(session.isLoggedIn())
        assertFalse(session.isSessionValid())

        session.updateSessionData("user=2")
        assertEquals("user=2", SessionManager(context).getUserData())
    }
}
