package unnamed

import com.cyvato.vpx.R

/**
 * How a refused VPN consent screen is read (VpnStateListener kind 0): a device policy that forbids
 * VPNs, an answer within 1.5 s (the system closed the screen itself), or the user's decline.
 */
enum class VpnDenial {
    DISALLOWED_BY_POLICY,
    CLOSED_BY_SYSTEM,
    DECLINED;

    /** The controller's UI state after this denial. */
    fun update(controller: TunnelController): (VpnUiState) -> VpnUiState = when (this) {
        DISALLOWED_BY_POLICY -> { s -> s.copy(errorMessage = controller.app.getString(R.string.vpn_blocked_by_device_policy)) }
        CLOSED_BY_SYSTEM -> { s -> s.copy(showsVpnPermissionBlocked = true) }
        DECLINED -> { s -> s.copy(errorMessage = controller.app.getString(R.string.vpn_permission_was_declined)) }
    }
}
