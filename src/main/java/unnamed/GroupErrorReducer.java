/*
 * Turns a routing-rule failure into a new VpnUiState that carries a matching error message. The
 * Context for string lookup comes from state.getApp(), and the message is chosen from rule.error,
 * so both fields must be set before invoke. Every kind branch builds an identical copy, differing
 * only in which branch is taken.
 */
package unnamed;

import android.content.Context;

import com.cyvato.vpx.R;

import kotlin.jvm.functions.Function1;

public final class GroupErrorReducer implements Function1<VpnUiState, VpnUiState> {
    /**
     * Used only as the source of the Context that resolves the message strings.
     */
    public TunnelController state;
    /**
     * The failure whose error code picks the message.
     */
    public RoutingRuleException rule;
    /**
     * Selects a branch in invoke(); all four branches currently return the same result.
     */
    public final byte kind;

    public GroupErrorReducer(byte b) {
        this.kind = b;
    }

    /**
     * Picks the message by the failure's error: the group errors have their own messages, and
     * any other falls back to the match-type message. (The manual-rule errors that have their
     * own messages here, a match already used and a rule no longer there, are not raised by any
     * built file.) Both state and rule must be non-null.
     */
    private String errorMessage() {
        // Reads both fields with no null check, so a missing state or rule throws
        // NullPointerException here.
        RoutingRuleException failure = this.rule;
        Context context = this.state.getApp();
        // Three group errors map to their own strings; every other error value reaches the
        // default.
        return switch (failure.error) {
            case INVALID_GROUP_NAME ->
                    context.getString(R.string.enter_a_group_name_of_up_to_40_characters);
            // A name clash with an existing group gets its own message, separate from an invalid
            // name.
            case GROUP_NAME_TAKEN ->
                    context.getString(R.string.a_group_with_this_name_already_exists);
            case GROUP_NOT_FOUND ->
                    context.getString(R.string.that_group_is_no_longer_available);
            // Covers every remaining error value, so the switch always yields a string.
            default ->
                    context.getString(R.string.enter_a_valid_value_for_this_match_type);
        };
    }

    @Override
    public final VpnUiState invoke(VpnUiState obj) {
        switch (kind) {
            case 0:
                // The parameter is already typed, so this cast only renames it for this branch.
                VpnUiState uiState = (VpnUiState) obj;
                // Throws NullPointerException on a null state before copy is reached.
                uiState.getClass();
                // errorMessage() is the only computed argument; every other argument is a literal,
                // the same in all four branches. Changing what the error update sets therefore
                // means editing every branch alike.
                return VpnUiState.copy(
                        uiState,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        errorMessage(),
                        false,
                        null,
                        false,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        -1,
                        8189
                );
            // Same copy as kind 0, including the same error message lookup.
            case 1:
                VpnUiState uiState2 = (VpnUiState) obj;
                uiState2.getClass();
                // Kept identical to the other branches; if only one branch is edited, the result
                // will depend on kind.
                return VpnUiState.copy(
                        uiState2,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        errorMessage(),
                        false,
                        null,
                        false,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        -1,
                        8189
                );
            // Same result again, for kind 2.
            case 2:
                VpnUiState uiState3 = (VpnUiState) obj;
                uiState3.getClass();
                return VpnUiState.copy(
                        uiState3,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        errorMessage(),
                        false,
                        null,
                        false,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        -1,
                        8189
                );
            // Any kind other than 0 to 2 lands here and still produces the same copy.
            default:
                VpnUiState uiState4 = (VpnUiState) obj;
                uiState4.getClass();
                // The last of the four identical copies.
                return VpnUiState.copy(
                        uiState4,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        errorMessage(),
                        false,
                        null,
                        false,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        -1,
                        8189
                );
        }
    }
}
