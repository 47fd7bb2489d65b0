package unnamed

/** A UI state update the controller applies; kind 3 (NetworkJobCoroutine's default case) clears the request to open the locations. */
class ReducerLambda(private val kind: Byte) : (VpnUiState) -> VpnUiState {
    override fun invoke(state: VpnUiState): VpnUiState =
        if (kind.toInt() == 3) state.copy(shouldOpenLocationsAfterInitialSubscriptionRefresh = false) else state
}
