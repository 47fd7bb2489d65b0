/*
 * Redraws one contact row from the captured item, state, index and enabled flag. The changed
 * argument from the composer is ignored; the stored flags with bit 0 set go through
 * Flags.updateChangedFlags instead.
 */
package unnamed;

public final class ScreenContentLambda implements SuspendFunction {
    public RowItem item;
    public VpnUiState state;
    public int index;
    public boolean enabled;
    public int changedFlags;

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        RowItem item = this.item;
        VpnUiState state = this.state;
        int index = this.index;
        boolean enabled = this.enabled;
        int changedFlags = this.changedFlags;
        Composer composer = (Composer)composerValue;
        ((Integer)changedValue).intValue();
        SharedHelpers.ContactRow(item, state, index, enabled, composer, Flags.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }
}
