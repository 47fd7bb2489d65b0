package unnamed

import android.content.Intent

/** How the controller asks the visible activity to show the VPN consent screen. */
fun interface Request {
    fun launch(intent: Intent)
}
