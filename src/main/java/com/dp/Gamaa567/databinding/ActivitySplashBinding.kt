package com.dp.Gamaa567.databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.dp.Gamaa567.R

/**
 * Written by hand in place of the class that Android's view binding generates from
 * res/layout/activity_splash.xml, since no binding generator runs in this build.
 */
class ActivitySplashBinding private constructor(
    val root: LinearLayout,
    val ivLogo: ImageView,
    val tvAppName: TextView,
    val tvWelcome: TextView
) {

    companion object {

        fun inflate(inflater: LayoutInflater): ActivitySplashBinding {

            // The null parent and false attach mean the caller sets root as content itself. The
            // cast fails if the layout's root stops being a LinearLayout.
            val root = inflater.inflate(R.layout.activity_splash, null, false) as LinearLayout

            // requireViewById throws during inflate if any id is missing, instead of handing out a
            // null view later.
            return ActivitySplashBinding(
                root,
                ViewCompat.requireViewById(root, R.id.ivLogo),
                ViewCompat.requireViewById(root, R.id.tvAppName),
                ViewCompat.requireViewById(root, R.id.tvWelcome)
            )
        }
    }
}
