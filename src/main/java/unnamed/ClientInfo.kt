@file:JvmName("IdGenerator")

package unnamed

import android.os.Build
import java.util.Locale
import java.util.UUID

/** The device as the service sees it: sent as the X-Device-ID, X-Device-Name and User-Agent headers. */
data class ClientInfo(val deviceId: String, val model: String, val userAgent: String)

/** "Manufacturer Model", without repeating a manufacturer the model already names. */
fun deviceLabel(): String {
    val manufacturer = (Build.MANUFACTURER ?: "").trim()
    val model = (Build.MODEL ?: "").trim()
    val label = when {
        manufacturer.isEmpty() -> model
        model.isEmpty() || model.lowercase(Locale.ROOT).startsWith(manufacturer.lowercase(Locale.ROOT)) ->
            if (model.isEmpty()) manufacturer else model
        else -> "$manufacturer $model"
    }
    val shown = label.replaceFirstChar { it.titlecase(Locale.ROOT) }
    return shown.ifEmpty { "Android" }
}

/**
 * Turns a build stamp yyMMddHHmmss into the version name yy.MM.dd.HHmmss, e.g. "261125004440"
 * gives "26.11.25.004440". Any other text is returned as it is.
 */
fun formatVersion(stamp: String): String {
    if (stamp.length != 12 || !stamp.all { it in '0'..'9' }) return stamp
    return stamp.substring(0, 2) + "." + stamp.substring(2, 4) + "." + stamp.substring(4, 6) + "." + stamp.substring(6)
}

/** A new random device id (a random UUID), kept in preferences as subscriptionDeviceID. */
fun generateDeviceId(): String = UUID.randomUUID().toString()
