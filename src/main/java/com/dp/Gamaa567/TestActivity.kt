/*
 * Shows one fixed, padded line of text as the activity's whole content, with no other views or
 * logic.
 */
package com.dp.Gamaa567

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this).apply {
            text = "Dpboss Satta Official App is Working!"
            textSize = 20f
            setPadding(50, 100, 50, 100)
        }
        setContentView(textView)
    }
}
