/*
 * Shows a full-screen tappable message while offline. Each tap checks connectivity again through
 * NetworkUtil. Once online, it moves on to SimpleMainActivity; otherwise it stays and shows a
 * short toast.
 */
package com.dp.Gamaa567

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dp.Gamaa567.utils.NetworkUtil

/**
 * Says that there is no internet connection; a tap checks again and opens the main screen once the
 * network is back.
 */
class NoInternetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val textView = TextView(this).apply {

            text = "No internet connection\n\nTap to retry"
            textSize = 20f
            setPadding(50, 100, 50, 100)

            setOnClickListener {
                retry()
            }
        }

        setContentView(textView)
    }

    private fun retry() {

        // The check runs on every tap and nothing is cached, so a connection that comes back
        // between taps is seen.
        if (NetworkUtil.isNetworkAvailable(this)) {

            startActivity(Intent(this, SimpleMainActivity::class.java))

            // Finishing after the start takes this screen off the back stack, so back from the
            // main screen does not return here.
            finish()

        } else {

            Toast.makeText(
                this,
                "Still no internet connection",
                Toast.LENGTH_SHORT
            ).show()

        }
    }
}
