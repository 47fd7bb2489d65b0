/*
 * Composable sheet lambda with two levels chosen by kind, all sharing sheetState, scope and
 * onDismiss. Any nonzero kind builds a kind 0 SheetContentLambda carrying the same three fields
 * and hands it to ej.G with sheetState. Kind 0 gets a target from c53.a.a(scope) and hands a kind
 * 2 SheetBodyLambda to Arrays2.provideLocal. The fields must be set before invoke runs.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class SheetContentLambda implements Function2 {
    public x43 sheetState;
    public b53 scope;
    public c80 onDismiss;
    public final byte kind;
    public SheetContentLambda(byte kind) {
        this.kind = kind;
    }
    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int flags = ((Integer) p1).intValue();
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            default:
                // The low bit and the changed test from flags let the composer skip the body when
                // nothing has changed.
                if (!composer.O(flags & 1, (flags & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else {
                    // The inner lambda is the kind 0 case of this same class, so both levels share
                    // one field layout.
                    SheetContentLambda content = new SheetContentLambda((byte) 0);
                    content.scope = this.scope;
                    content.onDismiss = this.onDismiss;
                    content.sheetState = this.sheetState;
                    // The fence keeps the field stores ahead of any store that publishes the new
                    // lambda, so another thread seeing the lambda also sees its fields.
                    VarHandle.storeStoreFence();
                    ej.G(this.sheetState, iz3.K(-284825865, content, composer), composer, 48);
                }
                return unit;
            case 0:
                if (!composer.O(flags & 1, (flags & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else {
                    // The SheetBodyLambda gets only onDismiss and sheetState; scope is used here
                    // alone.
                    pl2 target = c53.a.a(this.scope);
                    SheetBodyLambda body = new SheetBodyLambda((byte) 2);
                    body.onDismiss = this.onDismiss;
                    body.sheetState = this.sheetState;
                    VarHandle.storeStoreFence();
                    Arrays2.provideLocal(target, iz3.K(610483127, body, composer), composer, 56);
                }
                return unit;
        }
    }
}
