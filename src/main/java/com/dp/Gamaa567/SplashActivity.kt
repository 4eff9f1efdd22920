/*
 * Shows the splash layout with staggered fade-ins, then after a fixed delay routes once to the
 * next screen and finishes itself. onCreate sets up the binding, the session manager, the UI, back
 * handling and the timer, in that order. The timer callback checks the network first: with no
 * network it opens NoInternetActivity. Otherwise it reads the session, and both outcomes of that
 * check open SimpleMainActivity.
 */
package com.dp.Gamaa567

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import com.dp.Gamaa567.databinding.ActivitySplashBinding
import com.dp.Gamaa567.utils.NetworkUtil
import com.dp.Gamaa567.utils.SessionManager

class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * 2500 ms is longer than the last fade, which ends at 1000 ms delay plus 1000 ms duration,
         * so all animations finish before routing.
         */
        private const val SPLASH_DELAY = 2500L
    }

    private lateinit var binding: ActivitySplashBinding

    private lateinit var sessionManager: SessionManager

    /**
     * Tied to the main looper so the routing callback runs on the UI thread. It is held in a field
     * so onDestroy can cancel it.
     */
    private val splashHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {

        // The condition always returns false, so the system splash is dismissed at the first frame
        // and the custom layout shows. It is installed before super.onCreate.
        installSplashScreen().setKeepOnScreenCondition { false }

        super.onCreate(savedInstanceState)

        binding = ActivitySplashBinding.inflate(layoutInflater)

        setContentView(binding.root)

        sessionManager = SessionManager(this)

        setupUI()

        setupBackButton()

        startSplashTimer()
    }

    /**
     * Each view starts at alpha 0 and fades to 1 over 1000 ms, with start delays of 0, 500 and
     * 1000 ms, so the logo, title and welcome appear in turn.
     */
    private fun setupUI() {

        binding.tvAppName.text = "Gamaa567"

        binding.tvWelcome.text =
            getString(R.string.splash_welcome)

        // Logo animation
        binding.ivLogo.alpha = 0f

        binding.ivLogo.animate()
            .alpha(1f)
            .setDuration(1000)
            .start()

        // Title animation
        binding.tvAppName.alpha = 0f

        binding.tvAppName.animate()
            .alpha(1f)
            .setDuration(1000)
            .setStartDelay(500)
            .start()

        // Welcome animation
        binding.tvWelcome.alpha = 0f

        binding.tvWelcome.animate()
            .alpha(1f)
            .setDuration(1000)
            .setStartDelay(1000)
            .start()
    }

    private fun startSplashTimer() {

        // The callback holds this activity; onDestroy removes it, so a recreated splash routes once.
        splashHandler.postDelayed({

            checkNetworkAndProceed()

        }, SPLASH_DELAY)
    }

    /**
     * The network is checked before any session state is read.
     */
    private fun checkNetworkAndProceed() {

        if (NetworkUtil.isNetworkAvailable(this)) {

            checkLoginStateAndProceed()

        } else {

            proceedToNoInternetActivity()

        }
    }

    /**
     * A session counts as valid only when the logged-in and remember flags are both true. Either
     * result opens SimpleMainActivity.
     */
    private fun checkLoginStateAndProceed() {

        if (sessionManager.isLoggedIn() &&
            sessionManager.isSessionValid()
        ) {

            proceedToMainActivity()

        } else {

            proceedToMainActivity()

        }
    }

    private fun proceedToMainActivity() {

        val intent = Intent(
            this,
            SimpleMainActivity::class.java
        )

        startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                this,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        )

        // finish() removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish()
    }

    private fun proceedToNoInternetActivity() {

        val intent = Intent(
            this,
            NoInternetActivity::class.java
        )

        startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                this,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        )

        finish()
    }

    /**
     * Passing null clears every pending post on this handler, including the routing callback if
     * the activity dies before 2500 ms.
     */
    override fun onDestroy() {

        splashHandler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    private fun setupBackButton() {

        // The callback is enabled and bound to this lifecycle, and its body is empty, so Back is
        // consumed and does nothing.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {

                override fun handleOnBackPressed() {

                    // Disable back button on splash
                }
            }
        )
    }
}
