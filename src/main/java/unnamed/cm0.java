/*
 * Runs a disposable effect producer when this observer is remembered, and disposes the result it
 * returned when the observer is forgotten.
 */
package unnamed;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.RememberObserver;
import kotlin.jvm.functions.Function1;

public final class cm0 implements RememberObserver {
    public DisposableEffectResult V;
    /**
     * Invoked with a fresh scope on each onRemembered call.
     */
    public final Function1<DisposableEffectScope, DisposableEffectResult> U;

    public cm0(Function1<DisposableEffectScope, DisposableEffectResult> producerScope) {
        this.U = producerScope;
    }

    @Override
    public final void onRemembered() {
        // onRemembered() creates the scope. onForgotten() releases it and clears V, so a second onForgotten() does nothing.
        this.V = this.U.invoke(new DisposableEffectScope());
    }

    /**
     * An abandoned observer was never remembered, so no result exists and there is nothing to
     * dispose.
     */
    @Override
    public final void onAbandoned() {
    }

    @Override
    public final void onForgotten() {
        DisposableEffectResult scope = this.V;
        if (scope != null) {
            scope.dispose();
        }
        this.V = null;
    }
}
