/*
 * Produces one value from the VpnViewModel in connection, chosen by kind: the HTTP client proxy, a
 * flag derived from the current UI state, or, for kind 8, a switch to full-tunnel routing that
 * returns Unit.
 */
package unnamed;

public final class ConnectionStateSupplier implements Function0 {
   public final byte kind;
   public VpnViewModel connection;

   public ConnectionStateSupplier(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      byte kind = this.kind;
      boolean falseValue = false;
      VpnViewModel viewModel = this.connection;
      switch (kind) {
         // Kinds 0, 2 and 5 return the same field, as do kinds 1 and 3. Boolean results are
         // autoboxed into the Object return value.
         case 0:
            return viewModel.httpClientProxy;
         case 1:
            return !viewModel.getState().bg;
         case 2:
            return viewModel.httpClientProxy;
         case 3:
            return !viewModel.getState().bg;
         case 4: {
            ConnectionStatus disconnected = ConnectionStatus.DISCONNECTED;
            // True only when the current status is exactly DISCONNECTED.
            return viewModel.getState().status_code == disconnected ? true : falseValue;
         }
         case 5:
            return viewModel.httpClientProxy;
         case 6:
            // Calls isFullyIdle on the object that copy returns for the current state with the
            // listed overrides, not on getState() directly as the default branch does.
            return VpnUiState.copy(viewModel.getState(), null, null, null, null, null, null, null, null, null, false, false, false, false,
                  false, false, false, false, null, null, null, null, null, null, null, null, null, null, false,
                  null, null, null, null, null, false, null, false, null, null, false, null, false, null, false,
                  null, false, null, null, null, null, null, 0, 0, -513, 1048575).isFullyIdle();
         case 7:
            // True only when the tunnel is active, the retry is not verified and a retry state
            // exists.
            return viewModel.getState().isTunnelActive() && !viewModel.getState().isConnectionRetryVerified()
                  && viewModel.getState().connectionRetryState != null ? true : falseValue;
         case 8:
            // The only kind with side effects: the routing mode is stored in settings before the
            // state-update lambda is applied.
            viewModel.settings.setRoutingMode(RoutingMode.FULL_TUNNEL);
            viewModel.updateState(new StateUpdateLambda((byte) 28));
            return Unit.INSTANCE;
         default:
            return viewModel.getState().isFullyIdle();
      }
   }
}
