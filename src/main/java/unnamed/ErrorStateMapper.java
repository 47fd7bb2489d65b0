/*
 * Builds the next VpnUiState after a failed operation by putting a user-facing message into a copy
 * of the current state. The kind byte picks which operation failed, and so which string resource
 * and formatting apply. The error field holds the exception to describe, and environment supplies
 * the app Context that loads the strings. Both fields must be assigned before invoke runs, since
 * most branches dereference them without checks. Every branch returns VpnUiState.copy$default with
 * the message in the same argument position, so the caller can use the returned object as the new
 * state.
 */
package unnamed;

import android.content.Context;

import com.cyvato.vpx.R;

public final class ErrorStateMapper implements Callback {
    /**
     * Branch selector fixed at construction: values 0 to 14 have their own case, and any other
     * value runs the default, whose body matches cases 10, 13 and 14.
     */
    public final byte kind;

    /**
     * Only its app Context is read here, to resolve and format string resources.
     */
    public TunnelController environment;

    /**
     * Exception being described; cases 0 and 7 read it as a Throwable for its raw message, while
     * the others pass it to the UiHelpers formatters or test its type.
     */
    public Exception error;

    /**
     * Only kind is set here; environment and error stay null until the caller assigns them.
     */
    public ErrorStateMapper(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable th = this.error;
                TunnelController tunnelController = this.environment;
                VpnUiState vpnUiState = (VpnUiState) obj;
                // getClass on a null state throws NullPointerException, so a missing state stops
                // the branch here before any string is loaded.
                vpnUiState.getClass();
                String message = th.getMessage();
                // The exception's own message is shown verbatim when present; only a null message
                // falls back to the generic could-not-change-connection resource.
                if (message == null) {
                    message = tunnelController.app.getString(R.string.the_connection_could_not_be_changed_try_again);
                    message.getClass();
                }
                // The message is the argument that follows the long run of nulls and falses; all
                // sixteen copy calls use this same position, so a change to the copy$default
                // signature means editing each of them.
                return VpnUiState.copy$default(vpnUiState, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, message, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 1:
                TunnelController tunnelController2 = this.environment;
                Exception exc = this.error;
                VpnUiState vpnUiState2 = (VpnUiState) obj;
                vpnUiState2.getClass();
                Context context = tunnelController2.app;
                // The helper's description of the exception is formatted into the
                // ad-blocking-failed resource as its single argument.
                String string = context.getString(R.string.ad_blocking_failed, UiHelpers.getErrorMessage(context, exc));
                return VpnUiState.copy$default(vpnUiState2, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 2:
                TunnelController tunnelController3 = this.environment;
                Exception exc2 = this.error;
                VpnUiState vpnUiState3 = (VpnUiState) obj;
                vpnUiState3.getClass();
                Context context2 = tunnelController3.app;
                exc2.getClass();
                // Checks run in order: an error equal to EmptyObject.INSTANCE gives the
                // setup-link-invalidated text, and a SuspendedException gives a message built from
                // its reason. Anything else is described by the helper inside the
                // couldn't-refresh-locations text. exc2.getClass() above has already rejected a
                // null error.
                String string2 = exc2.equals(EmptyObject.INSTANCE) ? context2.getString(R.string.setup_link_invalidated) : exc2 instanceof SuspendedException ? UiHelpers.getSuspendedMessage(context2, ((SuspendedException) exc2).reason) : context2.getString(R.string.couldnt_refresh_locations, UiHelpers.getErrorMessage(context2, exc2));
                string2.getClass();
                return VpnUiState.copy$default(vpnUiState3, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string2, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            // Cases 3 and 4 are identical: both format the error into the
            // couldn't-use-that-location resource.
            case 3:
                TunnelController tunnelController4 = this.environment;
                Exception exc3 = this.error;
                VpnUiState vpnUiState4 = (VpnUiState) obj;
                vpnUiState4.getClass();
                Context context3 = tunnelController4.app;
                exc3.getClass();
                String string3 = context3.getString(R.string.couldnt_use_that_location, UiHelpers.getErrorMessage(context3, exc3));
                string3.getClass();
                return VpnUiState.copy$default(vpnUiState4, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string3, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 4:
                TunnelController tunnelController5 = this.environment;
                Exception exc4 = this.error;
                VpnUiState vpnUiState5 = (VpnUiState) obj;
                vpnUiState5.getClass();
                Context context4 = tunnelController5.app;
                exc4.getClass();
                String string4 = context4.getString(R.string.couldnt_use_that_location, UiHelpers.getErrorMessage(context4, exc4));
                string4.getClass();
                return VpnUiState.copy$default(vpnUiState5, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string4, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 5:
                TunnelController tunnelController6 = this.environment;
                Exception exc5 = this.error;
                VpnUiState vpnUiState6 = (VpnUiState) obj;
                vpnUiState6.getClass();
                Context context5 = tunnelController6.app;
                // This case skips the null check on the error: a null error or one that is not an
                // ActivationException leaves activationError null, which the next line turns into
                // -1.
                ActivationException activationException = exc5 instanceof ActivationException ? (ActivationException) exc5 : null;
                ActivationError activationError = activationException != null ? activationException.error : null;
                int i = activationError == null ? -1 : ActivationErrorWhenMappings.$EnumSwitchMapping$0[activationError.ordinal()];
                // Only lookup results 1 and 2 get specific texts, expired-or-used and
                // update-the-app respectively; any other value, including -1, shows the
                // invalid-code text. For example, a plain IOException yields -1 and so the
                // invalid-code message.
                String string5 = i != 1 ? i != 2 ? context5.getString(R.string.this_setup_code_isnt_valid_get_a_new_code_from_your_account) : context5.getString(R.string.update_12vpx_neo_to_use_this_setup_code) : context5.getString(R.string.this_setup_code_has_expired_or_was_already_used_get_a_new_co);
                string5.getClass();
                // Unlike every other branch, the final argument here is 7165 rather than 8189, so
                // this copy call is not interchangeable with theirs.
                return VpnUiState.copy$default(vpnUiState6, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string5, false, null, false, null, false, null, null, null, null, 0, 0, -1, 7165);
            case 6:
                TunnelController tunnelController7 = this.environment;
                Exception exc6 = this.error;
                VpnUiState vpnUiState7 = (VpnUiState) obj;
                vpnUiState7.getClass();
                Context context6 = tunnelController7.app;
                exc6.getClass();
                // An error that is not a SetupException, after the null check above, gets the
                // generic couldn't-add-the-service text.
                SetupException setupException = exc6 instanceof SetupException ? (SetupException) exc6 : null;
                if (setupException == null) {
                    // string is the local declared in case 1; it is in scope for the whole switch
                    // block, and every path of this case that reaches the return below assigns it
                    // first.
                    string = context6.getString(R.string.couldnt_add_the_service_try_again);
                    string.getClass();
                } else {
                    // Reason ordinals map many-to-one: 0 and 2 share the expired-or-used text, 1
                    // is invalid code, 3 is too many attempts, 4 is an unreachable service, and 5
                    // and 6 share the unexpected-response text.
                    switch (setupException.reason.ordinal()) {
                        case 0:
                        case 2:
                            string = context6.getString(R.string.this_setup_code_has_expired_or_was_already_used_get_a_new_co);
                            string.getClass();
                            break;
                        case 1:
                            string = context6.getString(R.string.this_setup_code_isnt_valid_get_a_new_code_from_your_account);
                            string.getClass();
                            break;
                        case 3:
                            string = context6.getString(R.string.too_many_setup_attempts_try_again_later);
                            string.getClass();
                            break;
                        case 4:
                            string = context6.getString(R.string.couldnt_reach_the_setup_service_try_again);
                            string.getClass();
                            break;
                        case 5:
                        case 6:
                            string = context6.getString(R.string.the_setup_service_returned_an_unexpected_response_try_again);
                            string.getClass();
                            break;
                        default:
                            // Ordinals beyond 6 reach Assertions.noWhenBranchMatched; if that call
                            // returns, invoke yields null instead of a state.
                            Assertions.noWhenBranchMatched();
                            return null;
                    }
                }
                return VpnUiState.copy$default(vpnUiState7, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            // Like case 0, case 7 shows the exception's raw message instead of the UiHelpers
            // description.
            case 7:
                TunnelController tunnelController8 = this.environment;
                Throwable th2 = this.error;
                VpnUiState vpnUiState8 = (VpnUiState) obj;
                vpnUiState8.getClass();
                Context context7 = tunnelController8.app;
                String message2 = th2.getMessage();
                // A null message is replaced by an empty string before formatting, so the
                // reset-failed text never receives null.
                String string6 = context7.getString(R.string.reset_failed, message2 == null ? "" : message2);
                return VpnUiState.copy$default(vpnUiState8, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string6, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 8:
                TunnelController tunnelController9 = this.environment;
                Exception exc7 = this.error;
                VpnUiState vpnUiState9 = (VpnUiState) obj;
                vpnUiState9.getClass();
                Context context8 = tunnelController9.app;
                exc7.getClass();
                // Formats the helper's error description into the
                // couldn't-change-outbound-optimization resource; a null error was rejected just
                // above.
                String string7 = context8.getString(R.string.couldnt_change_outbound_optimization, UiHelpers.getErrorMessage(context8, exc7));
                string7.getClass();
                return VpnUiState.copy$default(vpnUiState9, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string7, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            // Cases 9, 11 and 12 make no getClass checks on the state or the error, so either
            // value reaches the helper and copy$default unchecked.
            case 9:
                TunnelController tunnelController10 = this.environment;
                Exception exc8 = this.error;
                VpnUiState vpnUiState10 = (VpnUiState) obj;
                Context context9 = tunnelController10.app;
                // Download failures put the helper's error description into the
                // configuration-download resource.
                String string8 = context9.getString(R.string.couldnt_download_the_rocket_configuration, UiHelpers.getErrorMessage(context9, exc8));
                return VpnUiState.copy$default(vpnUiState10, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string8, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            // Cases 10, 13, 14 and default have identical bodies: the whole message comes from
            // UiHelpers.getRoutingUpdateErrorMessage, with no surrounding resource.
            case 10:
                TunnelController tunnelController11 = this.environment;
                Exception exc9 = this.error;
                return VpnUiState.copy$default((VpnUiState) obj, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, UiHelpers.getRoutingUpdateErrorMessage(tunnelController11.app, exc9), false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 11:
                TunnelController tunnelController12 = this.environment;
                Exception exc10 = this.error;
                VpnUiState vpnUiState11 = (VpnUiState) obj;
                Context context10 = tunnelController12.app;
                // Refresh failures use a separate resource from download failures in case 9, again
                // with the helper's description as its argument.
                String string9 = context10.getString(R.string.couldnt_refresh_the_rocket_configuration_the_last_working_co, UiHelpers.getErrorMessage(context10, exc10));
                return VpnUiState.copy$default(vpnUiState11, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string9, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 12:
                TunnelController tunnelController13 = this.environment;
                Exception exc11 = this.error;
                VpnUiState vpnUiState12 = (VpnUiState) obj;
                Context context11 = tunnelController13.app;
                // Removal failures follow the same pattern with the removal resource.
                String string10 = context11.getString(R.string.couldnt_remove_the_rocket_configuration, UiHelpers.getErrorMessage(context11, exc11));
                return VpnUiState.copy$default(vpnUiState12, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, string10, false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 13:
                TunnelController tunnelController14 = this.environment;
                Exception exc12 = this.error;
                return VpnUiState.copy$default((VpnUiState) obj, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, UiHelpers.getRoutingUpdateErrorMessage(tunnelController14.app, exc12), false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            case 14:
                TunnelController tunnelController15 = this.environment;
                Exception exc13 = this.error;
                return VpnUiState.copy$default((VpnUiState) obj, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, UiHelpers.getRoutingUpdateErrorMessage(tunnelController15.app, exc13), false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
            // Any kind outside 0 to 14 lands here, so an unknown kind produces a routing-update
            // message instead of an error.
            default:
                TunnelController tunnelController16 = this.environment;
                Exception exc14 = this.error;
                return VpnUiState.copy$default((VpnUiState) obj, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null, false, UiHelpers.getRoutingUpdateErrorMessage(tunnelController16.app, exc14), false, null, false, null, false, null, null, null, null, 0, 0, -1, 8189);
        }
    }
}
