/*
 * Forces an activity's status bar to be shown and filled with one fixed color by applying several
 * passes to the same window. forceStatusBarOnAllDevices runs a pass chosen from Build.MANUFACTURER
 * and Build.BRAND, sets a hardware-acceleration flag and runs a reflection step. It then queues
 * seven delayed re-applications on the main looper and starts a one-second repeating loop. The
 * object keeps the latest activity and the loop's handler as shared state, so the loop acts on
 * whichever activity was passed last. stopMonitoring ends the loop and drops the activity
 * reference.
 */
package com.dp.Gamaa567.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

object UniversalStatusBarEnforcer {

    /**
     * Parsed by Color.parseColor as a #RRGGBB string on every pass; an invalid value would throw
     * IllegalArgumentException, which each pass's catch absorbs.
     */
    private const val STATUS_BAR_COLOR = "#bb1f28"
    /**
     * Held by the object, so it outlives the activity until stopMonitoring clears it. Each call to
     * forceStatusBarOnAllDevices replaces it, and the monitoring loop reads it on every tick.
     */
    private var currentActivity: Activity? = null
    /**
     * Keeps startPersistentMonitoring from posting a second copy of the runnable. Only
     * stopMonitoring resets it.
     */
    private var isMonitoring = false
    private var monitoringHandler: Handler? = null

    fun forceStatusBarOnAllDevices(activity: Activity) {
        // Stored first, so a loop that is already running switches to this activity even if a
        // later step throws.
        currentActivity = activity

        // The manufacturer, hardware and reflection steps catch their own errors, so the fallback
        // in the catch below runs only when reading Build fields, scheduling or starting the
        // monitor throws.
        try {
            applyManufacturerSpecificFixes(activity)
            applyHardwareLevelFixes(activity)
            applyReflectionBasedFixes(activity)
            scheduleMultipleEnforcementAttempts(activity)
            startPersistentMonitoring(activity)
        } catch (e: Exception) {
            e.printStackTrace()
            applyBasicStatusBarFix(activity)
        }
    }

    private fun applyManufacturerSpecificFixes(activity: Activity) {
        // Lowercased so matching ignores case. contains accepts the name anywhere in the string,
        // and the first matching branch in order wins.
        val manufacturer = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()

        when {
            manufacturer.contains("samsung") -> applySamsungFix(activity)
            // Redmi is matched by brand rather than manufacturer, so a device whose brand contains
            // "redmi" gets this pass even if its manufacturer string lacks "xiaomi".
            manufacturer.contains("xiaomi") || brand.contains("redmi") -> applyXiaomiFix(activity)
            manufacturer.contains("oneplus") -> applyOnePlusFix(activity)
            manufacturer.contains("oppo") -> applyOppoFix(activity)
            manufacturer.contains("vivo") -> applyVivoFix(activity)
            manufacturer.contains("realme") -> applyRealmeFix(activity)
            manufacturer.contains("huawei") -> applyHuaweiFix(activity)
            manufacturer.contains("honor") -> applyHonorFix(activity)
            manufacturer.contains("motorola") -> applyMotorolaFix(activity)
            // A two-letter substring test, reached only after all earlier names fail, so any
            // remaining manufacturer string containing these letters takes this branch.
            manufacturer.contains("lg") -> applyLGFix(activity)
            manufacturer.contains("sony") -> applySonyFix(activity)
            else -> applyGenericFix(activity)
        }
    }

    /**
     * Clears fullscreen and translucent status so the bar is shown and opaque. The color is drawn
     * only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added in the same pass.
     */
    private fun applySamsungFix(activity: Activity) {
        activity.window.apply {
            try {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Assigning rather than OR-ing drops any earlier hide or fullscreen bits and
                // leaves only LAYOUT_STABLE.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyXiaomiFix(activity: Activity) {
        activity.window.apply {
            try {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // With decor fitting turned on, content is inset by the system bars, so the layout
                // starts below the colored bar instead of under it.
                WindowCompat.setDecorFitsSystemWindows(this, true)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyOnePlusFix(activity: Activity) {
        activity.window.apply {
            try {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Makes the decor view pad its content by the system bar insets, so content sits
                // below the bar.
                decorView.fitsSystemWindows = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyOppoFix(activity: Activity) {
        activity.window.apply {
            try {
                // clearAllPossibleFlags already resets the layout flags and systemUiVisibility, so
                // this pass only needs the color and the bar-background flag.
                clearAllPossibleFlags(this)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyVivoFix(activity: Activity) {
        activity.window.apply {
            try {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // SYSTEM_UI_FLAG_VISIBLE is zero and clears every system UI flag, so the bar is not
                // hidden and content is laid out below it.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyRealmeFix(activity: Activity) {
        activity.window.apply {
            try {
                clearAllPossibleFlags(this)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                WindowCompat.setDecorFitsSystemWindows(this, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyHuaweiFix(activity: Activity) {
        activity.window.apply {
            try {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // The translucent-status flag is cleared here after the color is set. The Honor
                // branch reuses this pass unchanged.
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyHonorFix(activity: Activity) {
        applyHuaweiFix(activity)
    }

    private fun applyMotorolaFix(activity: Activity) {
        applyGenericFix(activity)
    }

    private fun applyLGFix(activity: Activity) {
        activity.window.apply {
            try {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applySonyFix(activity: Activity) {
        applyGenericFix(activity)
    }

    private fun applyGenericFix(activity: Activity) {
        activity.window.apply {
            try {
                clearAllPossibleFlags(this)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

                // The insets-controller block runs only on API 30 and above, so older versions
                // rely solely on the flags set above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowCompat.setDecorFitsSystemWindows(this, true)
                    val controller = WindowCompat.getInsetsController(this, decorView)
                    controller.show(WindowInsetsCompat.Type.systemBars())
                    // false requests light status-bar icons, which are drawn over the fixed bar
                    // color.
                    controller.isAppearanceLightStatusBars = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyHardwareLevelFixes(activity: Activity) {
        try {
            // Passing the same value as flag and mask turns on hardware acceleration without
            // changing any other window flag.
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyReflectionBasedFixes(activity: Activity) {
        try {
            val windowManagerClass = Class.forName("android.view.WindowManagerImpl")
            windowManagerClass.declaredMethods.forEach { method ->
                if (method.name.contains("StatusBar") || method.name.contains("SystemBar")) {
                    try {
                        method.isAccessible = true
                    } catch (e: Exception) {
                        // Ignore
                    }
                }
            }
        } catch (e: Exception) {
            // Reflection failed, continue with other methods
        }
    }

    /**
     * Each flag is cleared on its own, and clearing a flag that is not set has no effect, so
     * repeated passes leave the same result. Clearing LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS keeps
     * content from extending under the status bar.
     */
    private fun clearAllPossibleFlags(window: Window) {
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scheduleMultipleEnforcementAttempts(activity: Activity) {
        // Delays are in milliseconds, giving seven posts, and the last runs 5000 ms after the
        // call.
        val delays = longArrayOf(0, 100, 300, 500, 1000, 2000, 5000)

        delays.forEach { delay ->
            Handler(Looper.getMainLooper()).postDelayed({
                // Checked when the post runs, because the activity may close during a wait of up
                // to 5 seconds.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    enforceStatusBarVisibility(activity)
                }
            }, delay)
        }
    }

    /**
     * The lighter pass used by both the delayed posts and the loop. It does not touch translucent
     * or decor-fit settings, and it resets systemUiVisibility to zero on every run.
     */
    private fun enforceStatusBarVisibility(activity: Activity) {
        try {
            activity.window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startPersistentMonitoring(activity: Activity) {
        // Only the first call starts the loop. Later calls change only which activity it reads,
        // through currentActivity.
        if (!isMonitoring) {
            isMonitoring = true
            monitoringHandler = Handler(Looper.getMainLooper())
            monitoringHandler?.post(monitoringRunnable)
        }
    }

    /**
     * A single shared instance, so removeCallbacks in stopMonitoring can find it and remove it.
     */
    private val monitoringRunnable = object : Runnable {
        override fun run() {
            // When currentActivity is null, finishing or destroyed, the tick skips the pass but
            // still reschedules itself, so the loop keeps running until stopMonitoring.
            currentActivity?.let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Apply enforcement every second
                    enforceStatusBarVisibility(activity)
                }
            }
            // Once stopMonitoring has set monitoringHandler to null, a tick already in progress
            // does not repost, because the ?. call does nothing.
            monitoringHandler?.postDelayed(this, 1000)
        }
    }

    /**
     * Removes only the repeating runnable. Because the handler is nulled and isMonitoring reset,
     * the next forceStatusBarOnAllDevices builds a fresh handler and starts a new loop.
     */
    fun stopMonitoring() {
        isMonitoring = false
        monitoringHandler?.removeCallbacks(monitoringRunnable)
        monitoringHandler = null
        currentActivity = null
    }

    /**
     * Runs when the main sequence throws. It clears fullscreen and sets the color without adding
     * the bar-background flag, and it swallows its own errors.
     */
    private fun applyBasicStatusBarFix(activity: Activity) {
        try {
            activity.window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
            }
        } catch (e: Exception) {
            // Basic fallback failed
        }
    }

    fun getDeviceInfo(): String {
        // trimIndent removes the shared leading indentation and the blank first and last lines, so
        // the result starts at "Device Info:" and each later line starts with "- ".
        return """
            Device Info:
            - Manufacturer: ${Build.MANUFACTURER}
            - Brand: ${Build.BRAND}
            - Model: ${Build.MODEL}
            - Device: ${Build.DEVICE}
            - Product: ${Build.PRODUCT}
            - Android Version: ${Build.VERSION.RELEASE}
            - API Level: ${Build.VERSION.SDK_INT}
            - Build Type: ${Build.TYPE}
        """.trimIndent()
    }
}
