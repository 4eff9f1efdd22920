package com.dp.Gamaa567

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Gives Robolectric's active network the internet capability, as on a phone that is online. */
fun setNetworkOnline(context: Context) {
    // This attaches to whichever network is active now. Without this call the default network
    // lacks the internet capability, which the offline tests rely on.
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
}
