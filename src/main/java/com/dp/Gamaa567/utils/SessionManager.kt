package com.dp.Gamaa567.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Wraps one private preferences file; all reads go to prefs and all writes through a single shared
 * editor.
 */
class SessionManager(context: Context) {

    companion object {

        private const val PREF_NAME = "Mati99Session"

        private const val KEY_IS_LOGGED_IN = "isLoggedIn"

        private const val KEY_LOGIN_TIME = "loginTime"

        private const val KEY_USER_DATA = "userData"

        private const val KEY_REMEMBER_LOGIN = "rememberLogin"

        private const val KEY_SESSION_TOKEN = "sessionToken"
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * The one editor is reused, so pending edits from one call go out with the next apply on the
     * same instance.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * Create login session with optional "remember me" functionality
     * @param rememberLogin Stored "remember me" flag
     * @param sessionData Optional additional session data
     */
    fun createLoginSession(rememberLogin: Boolean = true, sessionData: String = "") {
        // apply writes asynchronously; a read right after still sees the new values through the
        // in-memory prefs.
        editor.apply {
            putBoolean(KEY_IS_LOGGED_IN, true)
            putLong(KEY_LOGIN_TIME, System.currentTimeMillis())
            putBoolean(KEY_REMEMBER_LOGIN, rememberLogin)
            // An empty string leaves any earlier user data in place instead of overwriting it.
            if (sessionData.isNotEmpty()) {
                putString(KEY_USER_DATA, sessionData)
            }
            apply()
        }
    }

    /**
     * Check if user is currently logged in
     */
    fun isLoggedIn(): Boolean {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    /**
     * Check if user chose to be remembered
     */
    fun shouldRememberLogin(): Boolean {
        return prefs.getBoolean(KEY_REMEMBER_LOGIN, false)
    }

    /**
     * Get login timestamp
     */
    fun getLoginTime(): Long {
        // Returns 0 when no login was ever recorded or after logoutUser.
        return prefs.getLong(KEY_LOGIN_TIME, 0L)
    }

    /**
     * Get user session data
     */
    fun getUserData(): String {
        return prefs.getString(KEY_USER_DATA, "") ?: ""
    }

    /**
     * Save session token
     */
    fun saveSessionToken(token: String) {
        editor.putString(KEY_SESSION_TOKEN, token).apply()
    }

    /**
     * Get session token
     */
    fun getSessionToken(): String {
        return prefs.getString(KEY_SESSION_TOKEN, "") ?: ""
    }

    /**
     * Logout user by clearing all session data
     */
    fun logoutUser() {
        // Clears every key in the file, including the token and remember flag, unlike
        // markAsLoggedOut.
        editor.clear().apply()
    }

    /**
     * Session is valid when the user is logged in and chose to be remembered
     */
    fun isSessionValid(): Boolean {
        if (!isLoggedIn()) return false

        // No time-based expiry: the login time is stored but never compared here.
        return shouldRememberLogin()
    }

    /**
     * Mark session as logged out and clear the remember me preference
     */
    fun markAsLoggedOut() {
        // Leaves login time, user data and token stored; only the two flags are reset.
        editor.apply {
            putBoolean(KEY_IS_LOGGED_IN, false)
            putBoolean(KEY_REMEMBER_LOGIN, false)
            apply()
        }
    }

    /**
     * Update session data
     */
    fun updateSessionData(data: String) {
        editor.putString(KEY_USER_DATA, data).apply()
    }

    /**
     * Get all session details
     */
    fun getSessionDetails(): Map<String, Any> {
        return mapOf(
            "isLoggedIn" to isLoggedIn(),
            "loginTime" to getLoginTime(),
            "userData" to getUserData(),
            "rememberLogin" to shouldRememberLogin(),
            "sessionToken" to getSessionToken()
        )
    }
}
