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

/** The version name of a build stamp: the first commit's `IdGenerator.formatVersion` is `ComposeUtils2.formatVersion`. */
fun formatVersion(stamp: String): String = ComposeUtils2.formatVersion(stamp)

/** A new random device id (a random UUID), kept in preferences as subscriptionDeviceID. */
fun generateDeviceId(): String = UUID.randomUUID().toString()
