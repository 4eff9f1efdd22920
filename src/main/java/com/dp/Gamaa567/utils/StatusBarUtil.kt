package com.dp.Gamaa567.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Status bar utility that keeps the status bar visible and black
 * across API levels
 */
object StatusBarUtil {

    // Status and navigation bar color
    private const val STATUS_BAR_COLOR = "#000000"

    // Window layout flag values
    private const val FLAG_LAYOUT_FULLSCREEN = 0x00000100
    private const val FLAG_LAYOUT_NO_LIMITS = 0x00000400
    private const val FLAG_LAYOUT_IN_SCREEN = 0x00000200

    /**
     * Main method to configure status bar based on API level
     * Keeps the status bar visible with proper styling
     */
    fun configureStatusBar(activity: Activity) {
        try {
            // The FLAG_ layout constants above are unused; all flags come from
            // WindowManager.LayoutParams.
            val window = activity.window

            // First, clear any flags that might hide the status bar
            clearFullscreenFlags(window)

            // Branches check the highest API first, so each device runs exactly one configure
            // method.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // Android 11+ (API 30+) - Use modern WindowInsetsController
                    configureAPI30Plus(activity)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    // Android 6+ (API 23+) - Use SystemUiVisibility flags
                    configureAPI23Plus(activity)
                }
                else -> {
                    // Android 5+ (API 21+) - Basic status bar color
                    configureAPI21Plus(activity)
                }
            }

            // Force status bar visibility after configuration
            forceStatusBarVisibility(activity)

        } catch (e: Exception) {
            // If configuring throws, the fallback only clears the fullscreen flag, with no colours
            // set.
            e.printStackTrace()
            // Fallback: clear the fullscreen flag
            try {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } catch (fallbackException: Exception) {
                fallbackException.printStackTrace()
            }
        }
    }

    /**
     * Android 11+ (API 30+) implementation
     * Forces system bars visible with proper styling
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun configureAPI30Plus(activity: Activity) {
        val window = activity.window

        // Keep content inside the system bars
        WindowCompat.setDecorFitsSystemWindows(window, true)

        // Set status and navigation bar color
        window.statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
        window.navigationBarColor = Color.parseColor(STATUS_BAR_COLOR)

        val controller = WindowCompat.getInsetsController(window, window.decorView)

        // Light icons on the dark background
        controller.isAppearanceLightStatusBars = false

        // Show the system bars
        try {
            controller.show(WindowInsetsCompat.Type.systemBars())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Ensure we're not in immersive mode that hides status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Clear any flags that draw behind status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    /**
     * Android 6+ (API 23+) to Android 10 implementation
     * Uses SystemUiVisibility flags
     */
    private fun configureAPI23Plus(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView

        // Set status and navigation bar color
        window.statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
        window.navigationBarColor = Color.parseColor(STATUS_BAR_COLOR)

        // Add flags for status bar background drawing
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Keep a stable layout
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Android 5+ (API 21+) implementation
     * Basic status bar color support
     */
    private fun configureAPI21Plus(activity: Activity) {
        val window = activity.window

        // Set status bar color
        window.statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
        window.navigationBarColor = Color.parseColor(STATUS_BAR_COLOR)

        // Ensure status bar is visible
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    /**
     * Legacy implementation
     */
    private fun configureLegacy(activity: Activity) {
        val window = activity.window

        // Ensure status bar is not hidden
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    /**
     * Clear all flags that might cause status bar to be hidden
     */
    private fun clearFullscreenFlags(window: Window) {
        // Clear fullscreen flags that hide status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        } catch (e: Exception) {
            // Ignored
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // Clear SystemUI flags that might hide status bar
        val decorView = window.decorView
        // Clearing with AND of inverted masks keeps every other visibility bit unchanged.
        decorView.systemUiVisibility = decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                View.SYSTEM_UI_FLAG_IMMERSIVE.inv() and
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
    }

    /**
     * Force status bar to be visible after all configurations
     */
    private fun forceStatusBarVisibility(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView

        // Post to ensure it runs after all layout operations
        decorView.post {
            try {
                // Final fullscreen flag clearing
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                // Ensure no visibility flags are hiding status bar
                decorView.systemUiVisibility = decorView.systemUiVisibility and
                        View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()

                // On API 30+ the controller is only fetched; nothing is hidden
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The returned controller is not used, so this call changes nothing.
                    WindowCompat.getInsetsController(window, decorView)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clear the fullscreen flag and re-apply the configuration
     */
    fun ensureStatusBarVisible(activity: Activity) {
        // configureStatusBar clears the fullscreen flag again, so the first clear only matters if
        // it throws first.
        try {
            val window = activity.window

            // Remove the fullscreen flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            // Re-apply configuration
            configureStatusBar(activity)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Debug method to check current status bar state
     */
    fun debugStatusBarState(activity: Activity): String {
        return try {
            val window = activity.window
            val decorView = window.decorView
            // A nonzero AND result means the flag bit is set.
            val isFullscreen = (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
            val hasSystemUIFullscreen = (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0

            """
            Status Bar Debug Info:
            - API Level: ${Build.VERSION.SDK_INT}
            - Window Fullscreen Flag: $isFullscreen
            - System UI Fullscreen Flag: $hasSystemUIFullscreen
            - System UI Visibility: ${decorView.systemUiVisibility}
            - Status Bar Color: ${window.statusBarColor}
            - Fits System Windows: ${decorView.fitsSystemWindows}
            """.trimIndent()
        } catch (e: Exception) {
            "Debug failed: ${e.message}"
        }
    }

    /**
     * Emergency status bar fix - call this multiple times if needed
     * This method aggressively clears all possible status bar hiding flags
     */
    fun emergencyStatusBarFix(activity: Activity) {
        try {
            val window = activity.window
            val decorView = window.decorView

            // Step 1: Clear ALL possible flags that could hide status bar
            clearAllHidingFlags(window)

            // Step 2: Force visibility flags
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // Step 3: Set proper status bar color
            window.statusBarColor = Color.parseColor(STATUS_BAR_COLOR)

            // Step 4: Configure based on API level with force visibility
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, true)
            } else {
                // Below API 30 the decor view is told directly to pad for system bars.
                decorView.fitsSystemWindows = true
            }

            // Step 5: Multiple delayed fixes to ensure it sticks
            scheduleMultipleFixAttempts(activity)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clear all flags that might hide the status bar
     */
    private fun clearAllHidingFlags(window: Window) {
        try {
            // Clear fullscreen flags
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

            // Replace all system UI visibility flags with a stable layout only
            val decorView = window.decorView
            // Overwrites all visibility bits with just the stable layout flag, unlike the masked
            // clear used elsewhere.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Schedule multiple fix attempts with delays
     */
    private fun scheduleMultipleFixAttempts(activity: Activity) {
        // Runs the fix now and again at 100, 500 and 1000 ms, so later flag changes by other code
        // are undone for about a second.
        val decorView = activity.window.decorView

        // Immediate fix
        applyStatusBarFix(activity)

        // Fix attempt after 100ms
        decorView.postDelayed({
            applyStatusBarFix(activity)
        }, 100)

        // Fix attempt after 500ms
        decorView.postDelayed({
            applyStatusBarFix(activity)
        }, 500)

        // Final fix attempt after 1 second
        decorView.postDelayed({
            applyStatusBarFix(activity)
        }, 1000)
    }

    /**
     * Apply the actual status bar fix
     */
    private fun applyStatusBarFix(activity: Activity) {
        try {
            val window = activity.window

            // Clear hiding flags again
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            // Set color again
            window.statusBarColor = Color.parseColor(STATUS_BAR_COLOR)

            // Set visibility flags
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // For stubborn devices, try setting systemUiVisibility again
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Debug mode flag
     */
    private var isDebugMode = false

    fun enableDebugMode() {
        isDebugMode = true
    }
}
