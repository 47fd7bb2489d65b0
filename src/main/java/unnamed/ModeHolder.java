/*
 * Holds a SecureFlagPolicy that the constructor always sets to Inherit. equals compares only that
 * policy, so any two instances are equal. hashCode folds the policy hash together with fixed true
 * flags and a constant, so every instance gets the same hash.
 */
package unnamed;

import androidx.compose.ui.window.SecureFlagPolicy;

public final class ModeHolder {
    public final SecureFlagPolicy securePolicy;

    public ModeHolder() {
        SecureFlagPolicy policy = SecureFlagPolicy.Inherit;
        securePolicy = policy;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ModeHolder) {
                ModeHolder other = (ModeHolder) o;
                if (securePolicy == other.securePolicy) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = (Boolean.hashCode(true) * 31 + Boolean.hashCode(true)) * 31;
        int policyHash = ((securePolicy.hashCode() + hash) * 31 + Boolean.hashCode(true)) * 31;
        return ((Boolean.hashCode(true) + policyHash) * 31 + 2) * 31;
    }
}
