/*
 * Forwards haptic feedback requests to an Android View, turning each requested constant into the
 * id passed to View.performHapticFeedback. The accepted values are 0, 1, 3, 6, 9, 13, 16, 17, 21,
 * 22, 23, 26 and 27, and each maps to itself. Every other value becomes -1 and returns before the
 * view is touched. The view field must be assigned before an accepted value arrives, or the call
 * fails with a NullPointerException.
 */
package unnamed;

import android.view.View;

public final class HapticFeedbackHelper implements HapticTarget {
    public View view;

    // Passes only known feedback constants on to the view; any other value is ignored.
    public final void performHapticFeedback(int i) {
        int id;
        if (i == 16) {
            id = 16;
        } else if (i != 6) {
            if (i != 13) {
                if (i != 23) {
                    if (i != 3) {
                        if (i != 0) {
                            if (i != 17) {
                                if (i != 27) {
                                    if (i != 26) {
                                        if (i != 9) {
                                            if (i != 22) {
                                                if (i != 21) {
                                                    // This is the last test in the chain: 1 maps to 1,
                                                    // and any value not matched above falls to -1, for
                                                    // example 5 or 30.
                                                    id = i != 1 ? -1 : 1;
                                                } else {
                                                    id = 21;
                                                }
                                            } else {
                                                id = 22;
                                            }
                                        } else {
                                            id = 9;
                                        }
                                    } else {
                                        id = 26;
                                    }
                                } else {
                                    id = 27;
                                }
                            } else {
                                id = 17;
                            }
                        } else {
                            id = 0;
                        }
                    } else {
                        id = 3;
                    }
                } else {
                    id = 23;
                }
            } else {
                id = 13;
            }
        } else {
            id = 6;
        }
        View view = this.view;
        int mode = HapticConstants.MODE;
        if (id == -1) {
            id = -1;
        }
        // Because of this early return, unknown values never reach the view, so an unset view only
        // matters for accepted values.
        if (id == -1) {
            return;
        }
        view.performHapticFeedback(id);
    }
}
