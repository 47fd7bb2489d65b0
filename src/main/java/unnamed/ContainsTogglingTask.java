/*
 * Toggles one key in the per-app routing set: when invoked, it removes the key from the current
 * apps if present, otherwise adds it, then passes the controller a new PerAppRouting that keeps
 * the same saved mode.
 */
package unnamed;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class ContainsTogglingTask implements Function0<Unit> {
    public TunnelController controller;
    public PerAppRouting state;
    public String key;

    @Override
    public final Unit invoke() {
        final TunnelController b = this.controller;
        final PerAppRouting a = this.state;
        final String c = this.key;
        a.getClass();
        final Set<String> a2 = a.getApps();
        Set<String> set;
        if (a2.contains(c)) {
            set = SetsKt.minus(a2, c);
        }
        else {
            set = SetsKt.plus(a2, c);
        }
        b.savePerAppRouting(new PerAppRouting(a.getSavedMode(), set));
        return Unit.INSTANCE;
    }
}
