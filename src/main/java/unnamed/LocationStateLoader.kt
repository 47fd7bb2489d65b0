package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Resolves the location once a server is selected and none is known yet, provided coarse
// location access is granted; the message is shown when nothing could be resolved.
internal suspend fun loadLocationState(
    context: Context,
    locationPermissionDeniedMessage: String,
    uiState: State<Any?>,
    locationSnapshot: MutableState<LatLng?>,
    permissionCheck: MutableState<Any?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    if ((uiState.value as VpnUiState).selectedServerLocation == null) return

    // An already known location is never refetched or replaced.
    if (locationSnapshot.value != null) return

    if (context.checkPermission(
            "android.permission.ACCESS_COARSE_LOCATION",
            Process.myPid(),
            Process.myUid(),
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        (permissionCheck.value as Number).toInt()
        return
    }

    loading.value = true
    // An earlier error is cleared before fetching, so a stale message isn't shown while loading.
    error.value = null
    val resolved = IpAddressParser.INSTANCE_19.fetchLocation(context)
    // Loading is reset before the null check, so it ends false whether or not a location was
    // found.
    loading.value = false

    if (resolved == null) {
        error.value = locationPermissionDeniedMessage
        return
    }

    locationSnapshot.value = resolved
}
