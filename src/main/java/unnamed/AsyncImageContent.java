/*
 * Draws a button for a fetched result once resultState holds one, and an empty group while it is
 * null. The body is skipped when the composer reports no change. Otherwise one ClickHandler is
 * remembered and rebuilt only when scope, connection, text or the card bytes change. Whether the
 * button is clickable is recomputed on every run.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class AsyncImageContent implements SuspendFunction {
    public MutableStateValue resultState;
    public boolean busy;
    public boolean enabled;
    public CoroutineScope scope;
    public ConnectionHolder connection;
    public String text;
    public MutableStateValue flagState;
    public MutableStateValue targetState;

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        MutableStateValue resultState = this.resultState;
        boolean busy = this.busy;
        boolean enabled = this.enabled;
        CoroutineScope scope = this.scope;
        ConnectionHolder connection = this.connection;
        String text = this.text;
        MutableStateValue flagState = this.flagState;
        MutableStateValue targetState = this.targetState;
        Composer composer = (Composer)composerValue;
        int changed = (Integer)changedValue;

        // A false answer skips to the group end and leaves the previous output in place.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            FetchResult fetched = (FetchResult)resultState.getValue();
            if (fetched == null) {
                // The null and non-null branches use different group keys, so their slots stay
                // apart when the result appears or disappears.
                composer.startReplaceGroup(429746614);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(429746615);
                byte[] card = (byte[])fetched.encodedCard;
                // Example: busy false, check false and enabled true give a clickable button; busy
                // true or a true check disables it.
                boolean clickable = !busy && !CodeValidator.check(flagState) && enabled;

                // The non-short-circuit | runs all four comparisons on every pass. The three state
                // objects are not compared, so the handler keeps the ones it captured when it was
                // built.
                boolean invalid = composer.changedInstance(scope) | composer.changedInstance(connection) | composer.changed(text) | composer.changedInstance(card);
                Object remembered = composer.rememberedValue();
                if (invalid || remembered == EmptyMarker2.EMPTY) {
                    ClickHandler handler = new ClickHandler((byte)1);
                    remembered = handler;
                    handler.scope = scope;
                    handler.flagState = flagState;
                    handler.targetState = targetState;
                    handler.connection = connection;
                    handler.text = text;
                    handler.payload = card;
                    handler.sourceState = resultState;
                    // Orders the writes to the handler's fields before the handler is stored in
                    // the composer.
                    VarHandle.storeStoreFence();
                    composer.updateRememberedValue(remembered);
                }

                Density.button((ResultSupplier)remembered, null, clickable, null, null, null, Density.BUTTON_CONTENT, composer, 805306368, 506);
                composer.endGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
